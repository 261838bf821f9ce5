/*
 * Holds one account's profile, mapped to and from JSON by Jackson annotations, along with a few
 * client-side flags (countryHasStates, isMao) that carry no JSON name. Several flags are read
 * through Resource.JsonBooleanDeserializer. Outgoing data takes one of two paths. getRequestParams
 * copies a fixed subset of fields into an org.json object nested under "user". The nested Wrapper
 * lets Jackson write the whole User and omits empty values. validate checks the required form
 * fields using localized messages, and onTOCCreated/onTOCDeleted keep the membership count and its
 * flag in step.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONObject;

public class User extends BaseModel {

    private static final long serialVersionUID = 8235712272803574236L;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("full_name")
    private String fullName;

    @JsonProperty("email")
    private String email;

    /**
     * Defaults to true, so a user read from JSON without this key counts as opted out.
     */
    @JsonProperty("email_campaign_opted_out")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean emailCampaignOptedOut = true;


    @JsonProperty("phone")
    private String phone;

    @JsonProperty("password")
    private String password;

    @JsonProperty("password_confirmation")
    private String passwordConfirmation;

    @JsonProperty("city")
    private String city;

    @JsonProperty("state_province")
    private String stateProvince;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("location")
    private String location;

    @JsonProperty("gender")
    private String gender;

    @JsonProperty("birth_year")
    private Integer birthYear;

    @JsonProperty("avatar_thumb_url")
    private String avatarThumbUrl;

    @JsonProperty("fee")
    private String fee;

    @JsonProperty("active_subscription")
    private String activeSubscription;

    /**
     * Bound to the JSON key "status". isInvitedOnly compares this raw value with "invited_only".
     */
    @JsonProperty("status")
    private String registrationStatus;

    @JsonProperty("user_failed_payments_count")
    private long userFailedPaymentsCount;
    
    @JsonProperty("user_owed_payments_count")
    private long userOwedPayments;
    
    @JsonProperty("country")
    private String countryName;

    /**
     * Boxed, so it can be null until the server sends it or onTOCCreated/onTOCDeleted derive it
     * from teamMembershipCount.
     */
    @JsonProperty("has_membership")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean hasTeamMembership;

    @JsonProperty("has_club_membership")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean hasClubMembership;

    private boolean countryHasStates;
    
    @JsonProperty("has_account_team_admin")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean hasAccountTeamAdmin;
    
    @JsonProperty("sms_supported_country")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean isSmsSupportedCountry;    
    
    @JsonProperty("account_team_admin_msg")
    private String accountTeamAdminMsg;
    
    /**
     * Boxed and may be null. getHasPayments turns null into false for callers.
     */
    @JsonProperty("has_payments")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean hasPayments;
    
    @JsonProperty("currency_symbol")
    private String currencysymbol;
    
    /**
     * Reached by two getter/setter pairs, getHideInformations/setHideInformations and
     * isHide_informations/setHide_informations. getRequestParams sends it as private_contact_info.
     */
    @JsonProperty("private_contact_info")
    private boolean hide_informations;

    /**
     * Only non-null values replace it (see setSingleAccessToken).
     */
    @JsonProperty("single_access_token")
    private String singleAccessToken;
    
    @JsonProperty("last_login_at")
    private String lastLoginAt;
    
    @JsonProperty("member_since_at")
    private long memberSince;

    /**
     * A non-null value is what makes isUserMAO return true.
     */
    @JsonProperty("merchant_account")
    MerchantAccount merchantAccount;

    /**
     * onTOCCreated and onTOCDeleted keep hasTeamMembership in step with this count.
     * setTeamMembershipCount does not.
     */
    @JsonProperty("membership_count")
    private int teamMembershipCount;
    
    /**
     * A client-side flag with no JSON name, written by setMao and setIsUserMAO. It is separate
     * from isUserMAO, which looks at merchantAccount instead.
     */
    private boolean isMao;

    public User() {
        super();
    }

    public User(Long id) {
        super(id);
    }

    public String getAccountTeamAdminMsg() {
		return accountTeamAdminMsg;
	}

	public String getActiveSubscription() {
        return activeSubscription;
    }

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCurrencysymbol() {
		return currencysymbol;
	}

	public String getEmail() {
        return email;
    }

    /**
     * Autoboxes the primitive field, so this never returns null.
     */
    public Boolean getEmailCampaignOptedOut() {
        return emailCampaignOptedOut;
    }


    /**
     * Prefers email over phone. TextUtils.isEmpty treats null and "" alike. So email null with
     * phone "555" yields "555", and a user with neither yields "" rather than null.
     */
    public String getEmailOrPhone() {
        if (!TextUtils.isEmpty(email)) {
            return email;
        } else if (!TextUtils.isEmpty(phone)) {
            return phone;
        } else {
            return "";
        }
    }

    public String getFee() {
        return fee;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * May return null when the server omitted has_account_team_admin.
     */
    public Boolean getHasAccountTeamAdmin() {
		return hasAccountTeamAdmin;
	}

	public boolean getHasClubMembership() {
        return hasClubMembership;
    }

    /**
     * Maps a missing value to false, so callers always get a non-null Boolean.
     */
    public Boolean getHasPayments() {
    	return (this.hasPayments == null) ? false : this.hasPayments;
    }

    /**
     * May return null. Unlike getHasPayments, it has no null-to-false fallback.
     */
    public Boolean getHasTeamMembership() {
        return hasTeamMembership;
    }

    public boolean getHideInformations(){
        return hide_informations;
    }

    public Boolean getIsSmsSupportedCountry() {
		return isSmsSupportedCountry;
	}

	public String getLastLoginAt() {
        return lastLoginAt;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocation() {
        return location;
    }

    public long getMemberSince(){
        return memberSince;
    }

    public MerchantAccount getMerchantAccount() {
        return merchantAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The raw value of the JSON "status" key, not mapped to any fixed set.
     */
    public String getRegistrationStatus() {
        return registrationStatus;
    }

    /**
     * Builds the update payload by hand rather than through Wrapper. Only names, contact details,
     * location, passwords and the privacy flag are sent, nested under "user", and
     * invite_update_password is set to true. org.json's put removes a key whose value is null, so
     * unset fields are absent rather than sent as null. Any exception is printed and the object is
     * returned as far as it was filled.
     */
    @Override
    public JSONObject getRequestParams() {
        JSONObject jsonObj = new JSONObject();
        JSONObject userJsonObj = new JSONObject();
        try {
            userJsonObj.put("first_name", getFirstName());
            userJsonObj.put("last_name", getLastName());
            userJsonObj.put("email", getEmail());
            userJsonObj.put("phone", getPhone());
            userJsonObj.put("city", getCity());
            userJsonObj.put("state_province", getStateProvince());
            userJsonObj.put("country_code", getCountryCode());
            userJsonObj.put("password", getPassword());
            userJsonObj.put("password_confirmation", getPasswordConfirmation());
            // Sent as a plain boolean, so this key is present even when the other fields are null.
            userJsonObj.put("private_contact_info", getHideInformations());

            jsonObj.put("user", userJsonObj);
            jsonObj.put("invite_update_password", true);
        } catch(Exception e){
            e.printStackTrace();
        }

        return jsonObj;
    }

    public String getSingleAccessToken(){
        return singleAccessToken;
    }

    /**
     * Reads the same field as getIsSmsSupportedCountry and may return null.
     */
    public Boolean getSmsSupportedCountry() {
        return isSmsSupportedCountry;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public int getTeamMembershipCount() {
        return teamMembershipCount;
    }

    public long getUserFailedPaymentsCount() {
		return userFailedPaymentsCount;
	}

	public long getUserOwedPayments() {
		return userOwedPayments;
	}

	public boolean isCountryHasStates() {
        return countryHasStates;
    }

    public boolean isHasClubMembership() {
        return hasClubMembership;
    }

    public boolean isHide_informations() {
        return hide_informations;
    }

    /**
     * An exact, case-sensitive match. The literal is the receiver, so a null status gives false
     * instead of throwing.
     */
    public boolean isInvitedOnly() {
        return "invited_only".equals(registrationStatus);
    }

    public boolean isMao() {
        return isMao;
    }
    
    /**
     * True only for a non-null code that exactly matches one of the seven lowercase codes. "US" or
     * "uk" gives false.
     */
    public boolean isPhoneAvailableCountry() {
        return countryCode != null && 
    		 (	countryCode.equals("us") || 
    			countryCode.equals("ie") || 
    			countryCode.equals("gb") || 
    			countryCode.equals("ca") || 
    			countryCode.equals("nz") || 
    			countryCode.equals("au") || 
    			countryCode.equals("za"));
    }
    

    /**
     * Ignores this user's own countryCode and checks only the argument. Null or uppercase input
     * such as "US" yields false.
     */
    public boolean isUserFromNA(String userCountryCode){
      return "us".equals(userCountryCode) || "ca".equals(userCountryCode);
    }

    /**
     * Derived from merchantAccount. It is independent of the isMao flag returned by isMao().
     */
    public boolean isUserMAO(){
        return getMerchantAccount() != null;
    }

    /**
     * Adds one to the count and recomputes the flag from it. For example, a count of 0 becomes 1
     * and hasTeamMembership turns true.
     */
    @JsonIgnore
    public void onTOCCreated() {
        teamMembershipCount += 1;
        hasTeamMembership = teamMembershipCount > 0;
    }

    /**
     * Subtracts one and recomputes the flag. From 1 the flag turns false. The count is not
     * clamped, so a call at 0 leaves -1 with the flag false.
     */
    @JsonIgnore
    public void onTOCDeleted() {
        teamMembershipCount -= 1;
        hasTeamMembership = teamMembershipCount > 0;
    }

	public void setAccountTeamAdminMsg(String accountTeamAdminMsg) {
		this.accountTeamAdminMsg = accountTeamAdminMsg;
	}

	public void setActiveSubscription(String activeSubscription) {
        this.activeSubscription = activeSubscription;
    }

    public void setAvatarThumbUrl(String avatarThumbUrl) {
        this.avatarThumbUrl = avatarThumbUrl;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryHasStates(boolean countryHasStates) {
        this.countryHasStates = countryHasStates;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCurrencysymbol(String currencysymbol) {
		this.currencysymbol = currencysymbol;
	}

	public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setEmailCampaignOptedOut(Boolean emailCampaignOptedOut) {
        this.emailCampaignOptedOut = emailCampaignOptedOut;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasAccountTeamAdmin(Boolean hasAccountTeamAdmin) {
		this.hasAccountTeamAdmin = hasAccountTeamAdmin;
	}
    
    public void setHasClubMembership(boolean hasClubMembership) {
        this.hasClubMembership = hasClubMembership;
    }

    public void setHasPayments(Boolean hasPayments) {
		this.hasPayments = hasPayments;
	}


    public void setHasTeamMembership(boolean hasTeamMembership) {
        this.hasTeamMembership = hasTeamMembership;
    }

    /**
     * The boxed overload can store null, which the primitive overload cannot.
     */
    public void setHasTeamMembership(Boolean hasTeamMembership) {
        this.hasTeamMembership = hasTeamMembership;
    }

    public void setHideInformations(boolean hideInformations) {
        this.hide_informations = hideInformations;
    }

    public void setHide_informations(boolean hide_informations) {
        this.hide_informations = hide_informations;
    }

    public void setIsSmsSupportedCountry(Boolean isSmsSupportedCountry) {
		this.isSmsSupportedCountry = isSmsSupportedCountry;
	}

	/**
	 * Same effect as setMao. Both write isMao and leave merchantAccount untouched.
	 */
	public void setIsUserMAO(boolean isMao) {
        this.isMao = isMao;
    }

    public void setLastLoginAt(String lastLoginAt) {
        this.lastLoginAt = lastLoginAt;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMao(boolean isMao) {
        this.isMao = isMao;
    }

    public void setMemberSince(long memberSince){
        this.memberSince = memberSince;
    }

    public void setMerchantAccount(MerchantAccount merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    /**
     * A null token is ignored, so the earlier token survives a response that omits
     * single_access_token. This setter cannot clear the token.
     */
    public void setSingleAccessToken(String singleAccessToken){
        if (singleAccessToken != null){
            this.singleAccessToken = singleAccessToken;
        }
    }

    public void setSmsSupportedCountry(Boolean smsSupportedCountry) {
        isSmsSupportedCountry = smsSupportedCountry;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    /**
     * Changes only the count. hasTeamMembership is not recomputed, unlike in
     * onTOCCreated/onTOCDeleted.
     */
    public void setTeamMembershipCount(int membershipCounter) {
        this.teamMembershipCount = membershipCounter;
    }

    public void setUserFailedPaymentsCount(long userFailedPaymentsCount) {
        this.userFailedPaymentsCount = userFailedPaymentsCount;
    }

    public void setUserOwedPayments(long userOwedPayments) {
        this.userOwedPayments = userOwedPayments;
    }

    /**
     * Checks that first name, city, email and country name are present, each with a message from
     * the app's string resources. The check uses the display name countryName, not countryCode.
     * Last name, phone and state are not checked here.
     */
    @Override
    @JsonIgnore
    protected void validate(ArrayList<String> errors, Context context) {
        validatePresenceOf(firstName, context.getResources().getString(R.string.name_field_cant_be_blank));
        validatePresenceOf(city, context.getResources().getString(R.string.city_field_cant_be_blank));
        validatePresenceOf(email, context.getResources().getString(R.string.email_field_cant_be_blank));
        validatePresenceOf(countryName, context.getResources().getString(R.string.country_field_cant_be_blank));
    }

    // ------------------------- //
    // ---- Wrapper Class    --- //
    // ------------------------- //

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class Wrapper {

        /**
         * Because the class has NON_EMPTY, a null user or a null inviteUpdatePassword is left out
         * when Jackson writes the wrapper.
         */
        @JsonProperty("user")
        private User user;

        @JsonProperty("invite_update_password")
        private Boolean inviteUpdatePassword;

        /**
         * Leaves inviteUpdatePassword null, so the written wrapper carries only the "user" key.
         */
        public Wrapper(User u) {
            this.user = u;
        }

        /**
         * Boxes invite into the field, so the invite_update_password key is filled.
         */
        public Wrapper(User u, boolean invite){
            this.user = u;
            this.inviteUpdatePassword = invite;
        }

        public User getUser() {
            return user;
        }

        public Boolean isInviteUpdatePassword() {
            return inviteUpdatePassword;
        }

        public void setInviteUpdatePassword(Boolean inviteUpdatePassword) {
            this.inviteUpdatePassword = inviteUpdatePassword;
        }

        public void setUser(User user) {
            this.user = user;
        }

    }
}
