/*
 * Jackson-mapped model of a new user's names, contact details, country, status and the team,
 * member and contact ids. Validation records messages through BaseModel helpers. It requires both
 * names, then either email or phone in a phone-capable country, or email alone otherwise.
 * getRequestParams sends only the names, contact details and an optional contact id. The valid,
 * error and errorOccurred fields are plain holders that callers set and read.
 */
package net.quaralio.android.app.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import net.quaralio.android.R;

import org.json.JSONObject;

public class MemberNewUserForm extends BaseModel {

	@JsonProperty("first_name")
	private String firstName;
	@JsonProperty("last_name")
	private String lastName;
	@JsonProperty("email")
	private String email;
	@JsonProperty("phone")
	private String phone;
	@JsonProperty("country_code")
	private String countryCode;
	@JsonProperty("member_id")
	private long memberId;
	@JsonProperty("team_id")
	private long teamId;
	/**
	 * Nullable; both null and 0 keep contact_id out of the request.
	 */
	@JsonProperty("contact_id")
	private Long contactId;
	@JsonProperty("status")
	private String status;
	@JsonProperty
	private String error;
	// Used to check if user is valid or not.
	private boolean valid = true;

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName
	 *            the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the memberId
	 */
	public long getMemberId() {
		return memberId;
	}

	/**
	 * @param memberId
	 *            the memberId to set
	 */
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	/**
	 * @return the teamId
	 */
	public long getTeamId() {
		return teamId;
	}

	/**
	 * @param teamId
	 *            the teamId to set
	 */
	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	/**
	 * Assigns the caller's list to the inherited errors field first. With countryCode "au", email
	 * null and a phone set, the contact check passes. With countryCode null and the same data it
	 * fails, because isPhoneAvailableCountry needs a non-null code.
	 */
	@Override
	protected void validate(ArrayList<String> errors, Context context) {
		this.errors = errors;
		validatePresenceOf(firstName, context.getResources().getString(R.string.name_field_cant_be_blank));
		validatePresenceOf(lastName, context.getResources().getString(R.string.last_name_blank));
		// Validate email and phone based on country
		if (isPhoneAvailableCountry())
			validateAtLeastOnePresent(new String[] { email, phone },
					context.getResources().getString(R.string.one_of_email_or_phone));
		else
			validatePresenceOf(email, context.getResources().getString(R.string.email_field_cant_be_blank));
	}

	/**
	 * Runs the same checks as validate but uses the parent-specific messages.
	 */
	protected void validateParentUser(ArrayList<String> errors, Context context) {
		this.errors = errors;
		validatePresenceOf(firstName, context.getResources().getString(R.string.parent_name_field_cant_be_blank));
		validatePresenceOf(lastName, context.getResources().getString(R.string.parent_last_name_field_cant_be_blank));
		// Validate email and phone based on country
		if (isPhoneAvailableCountry())
			validateAtLeastOnePresent(new String[] { email, phone },
					context.getResources().getString(R.string.parent_one_of_email_or_phone));
		else
			validatePresenceOf(email, context.getResources().getString(R.string.parent_email_field_cant_be_blank));
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Matches exact lowercase codes only, so "GB" or null gives false.
	 */
	public boolean isPhoneAvailableCountry() {
		return countryCode != null && (countryCode.equals("us") || countryCode.equals("ie")
				|| countryCode.equals("gb") || countryCode.equals("ca")
				|| countryCode.equals("nz") || countryCode.equals("au")
				|| countryCode.equals("za"));
	}

	/**
	 * Only "invited_only" counts here; "unregistered" gives false, unlike in ConnectedUser.
	 */
	public boolean isInvitedOnly() {
		return status.equals("invited_only");
	}

	/**
	 * With contactId 42 the result holds contact_id 42 plus first_name, last_name, email and
	 * phone. With 0 or null, contact_id is omitted. The fields are never nested under a "user"
	 * key. countryCode, memberId and teamId are not sent. Null values drop their keys, and a
	 * failing put is printed while the partial object is returned.
	 */
	@Override
	public JSONObject getRequestParams() {
		JSONObject params = new JSONObject();

		try {
			// The comparison with 0 unboxes the Long, so the null check must come first to keep
			// the unboxing from throwing.
			if (contactId != null && contactId != 0)
				params.put("contact_id", getContactId());

			params.put("first_name", getFirstName());
			params.put("last_name", getLastName());
			params.put("email", getEmail());
			params.put("phone", getPhone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * @return the contactId
	 */
	public Long getContactId() {
		return contactId;
	}

	/**
	 * @param contactId
	 *            the contactId to set
	 */
	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}

	/**
	 * @param errorOccurred
	 *            the errorOccurred to set
	 */
	public void setErrorOccurred(boolean errorOccurred) {
		this.errorOccurred = errorOccurred;
	}

	/**
	 * @return the errorOccurred
	 */
	public boolean isErrorOccurred() {
		return errorOccurred;
	}

	/**
	 * Read and written only through its accessor pair; validation here never changes it.
	 */
	private boolean errorOccurred;

	/**
	 * Joins the names with one space; a null name appears as "null".
	 */
	public String getFullName() {
		return getFirstName() + " " + getLastName();
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
