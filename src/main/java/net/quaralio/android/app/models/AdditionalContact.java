/*
 * Model for an extra contact person, mapped to and from JSON by Jackson through the annotated
 * fields and passed between Android components as a Parcelable. getRequestParams builds the
 * outgoing body by hand from the raw name, email and phone fields. The addToExistingMember flag
 * chooses whether that body is wrapped under a "user" key. validate and validateParentUser run the
 * same two presence checks on first name and email, each with its own error messages.
 * writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.util.StringUtils;

import java.util.ArrayList;

import net.quaralio.android.R;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
public class AdditionalContact extends BaseModel implements Parcelable {

    @JsonProperty("email")
    private String email;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("member_id")
    private long memberId;

    @JsonProperty("status")
    private String status;

    @JsonProperty("error")
    private String error;

    @JsonProperty("opted_in")
    private Boolean optedIn;

    @JsonProperty("normalized_phone")
    private String normalizedPhone;

    private boolean valid;
    private boolean addToExistingMember;

    /**
     * A new contact counts as valid until setValid says otherwise.
     */
    public AdditionalContact() {
        this.valid = true;
    }

    @JsonIgnore
    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        // A null email comes back as an empty string, so callers need no null check.
        return StringUtils.nullToEmpty(email);
    }

    @JsonIgnore
    public String getError() {
        return error;
    }

    public String getFirstName() {
        return firstName;
    }

    @JsonIgnore
    public String getFullName() {
        // Only the last name goes through nullToEmpty, so a contact with no last name gives a
        // trailing space, for example "Ann ".
        return getFirstName() + " " + getLastName();
    }

    public String getLastName() {
        return StringUtils.nullToEmpty(lastName);
    }

    @JsonIgnore
    public long getMemberId() {
        return memberId;
    }

    @JsonIgnore
    public String getNormalizedPhone() {
        return normalizedPhone;
    }

    @JsonIgnore
    public Boolean getOptedIn() {
        // A missing opted_in value reads as false.
        return optedIn != null ? optedIn : false;
    }

    public String getPhone() {
        return StringUtils.nullToEmpty(phone);
    }

    @Override
    public JSONObject getRequestParams() {
        // Uses the raw fields rather than the nullToEmpty getters. org.json drops a key whose
        // value is null, so unset fields are left out of the body.
        JSONObject requestParams = new JSONObject();
        JSONObject user = new JSONObject();

        try {
            user.put("first_name", firstName);
            user.put("last_name", lastName);
            user.put("email", email);
            user.put("phone", phone);

            requestParams.put("user", user);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With addToExistingMember set, the bare user object is returned, e.g.
        // {"first_name":"Ann",...}. Otherwise the result is {"user":{...}}.
        if (addToExistingMember) {
            return user;
        } else {
            return requestParams;
        }
    }

    @JsonIgnore
    public String getStatus() {
        return status;
    }

    @JsonIgnore
    public boolean isInvitedOnly() {
        // Requires status to be set, because equals is called on the field itself. It is true for
        // exactly two values, "invited_only" and "unregistered".
        return (status.equals("invited_only") || status.equals("unregistered"));
    }

    public boolean isPhoneAvailableCountry() {

        // Lower-case, case-sensitive match against seven two-letter codes, so "US" gives false, as
        // does a null code.
        return countryCode != null && (countryCode.equals("us") || countryCode.equals("ie") || countryCode.equals("gb") ||
                countryCode.equals("ca") || countryCode.equals("nz") || countryCode.equals("au") || countryCode.equals("za"));
    }

    @JsonIgnore
    public boolean isValid() {
        return valid;
    }

    public void setAddToExistingMember(boolean addToExistingMember) {
        this.addToExistingMember = addToExistingMember;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setNormalizedPhone(String normalizedPhone) {
        this.normalizedPhone = normalizedPhone;
    }

    public void setOptedIn(Boolean optedIn) {
        this.optedIn = optedIn;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Serializes a contact under the JSON key "user".
     */
    public static class Wrapper {

        @JsonProperty("user")
        private AdditionalContact additionalContact;

        public Wrapper(AdditionalContact additionalContact) {
            this.additionalContact = additionalContact;
        }

        public AdditionalContact getAdditionalContact() {
            return additionalContact;
        }

        public void setAdditionalContact(AdditionalContact additionalContact) {
            this.additionalContact = additionalContact;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    @Override
    protected void validate(ArrayList<String> errors, Context context) {
        // Points the inherited errors field at the caller's list before the checks, so the
        // presence checks below work on that list.
        this.errors = errors;

        validatePresenceOf(firstName, context.getResources().getString(R.string.name_field_cant_be_blank));
        validatePresenceOf(email, context.getResources().getString(R.string.email_field_cant_be_blank));
    }

    @JsonIgnore
    protected void validateParentUser(ArrayList<String> errors, Context context) {
        this.errors = errors;

        validatePresenceOf(firstName, context.getResources().getString(R.string.parent_first_name_blank));
        validatePresenceOf(email, context.getResources().getString(R.string.parent_email_field_cant_be_blank));
    }

    public static final Parcelable.Creator<AdditionalContact> CREATOR = new Parcelable.Creator<AdditionalContact>() {
        @Override
        public AdditionalContact createFromParcel(Parcel source) {
            return new AdditionalContact(source);
        }

        @Override
        public AdditionalContact[] newArray(int size) {
            return new AdditionalContact[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding or moving a
        // field means changing both places the same way.
        dest.writeLong(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeLong(memberId);
        dest.writeString(status);
        dest.writeString(error);
        // writeValue is used because optedIn is a Boolean that may be null, which writeByte could
        // not carry.
        dest.writeValue(optedIn);
        dest.writeString(normalizedPhone);
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
        dest.writeByte(addToExistingMember ? (byte) 1 : (byte) 0);
    }

    protected AdditionalContact(Parcel in) {
        this.valid = true;
        id = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        memberId = in.readLong();
        status = in.readString();
        error = in.readString();
        // readValue gives back either null or the Boolean that was written.
        optedIn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        normalizedPhone = in.readString();
        valid = in.readByte() != 0;
        addToExistingMember = in.readByte() != 0;
    }
}
