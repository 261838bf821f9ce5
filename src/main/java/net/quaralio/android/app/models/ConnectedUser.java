/*
 * Jackson-mapped model of a user's name, contact details, country, status and phone opt-in state.
 * Validation records messages through BaseModel helpers. It requires both names, then either email
 * or phone when the country code is phone-capable, or email alone otherwise. getRequestParams
 * builds the request body, and the update flag decides whether the fields are nested. The phone
 * status text is derived from the opt-in value.
 */
package net.quaralio.android.app.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import net.quaralio.android.R;

import org.json.JSONObject;

public class ConnectedUser extends BaseModel  {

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
	@JsonProperty
	private String error;
	// Used to check if user is valid or not.
	private boolean valid = true;
	/**
	 * When true, getRequestParams nests the fields under a "user" key; when false, they form the
	 * top-level object.
	 */
	private boolean update;

	// phone opted in or out
	@JsonProperty("opted_in")
	private Boolean optedIn;
	@JsonProperty("normalized_phone")
	private String normalizedPhone;
	@JsonProperty("status")
	private String status;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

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


	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	/**
	 * The caller's list is assigned to the inherited errors field before the checks run. For
	 * example, with countryCode "gb" a phone alone satisfies the contact check, while with "fr" or
	 * null an email is required.
	 */
	@Override
	protected void validate(ArrayList<String> errors, Context context) {
		this.errors = errors;
		validatePresenceOf(firstName, context.getResources().getString(R.string.name_field_cant_be_blank));
		validatePresenceOf(lastName, context.getResources().getString(R.string.last_name_blank));
		// Validate email and phone based on country
		if (isPhoneAvailableCountry()) {
			validateAtLeastOnePresent(new String[] { email, phone },
					context.getResources().getString(R.string.one_of_email_or_phone));
		} else {
			validatePresenceOf(email, context.getResources().getString(R.string.email_field_cant_be_blank));
		}
	}

	/**
	 * Runs the same checks as validate but uses the parent-specific messages.
	 */
	protected void validateParentUser(ArrayList<String> errors, Context context) {
		this.errors = errors;
		validatePresenceOf(firstName, context.getResources().getString(R.string.parent_name_field_cant_be_blank));
		validatePresenceOf(lastName, context.getResources().getString(R.string.parent_last_name_field_cant_be_blank));
		// Validate email and phone based on country
		if (isPhoneAvailableCountry()) {
			validateAtLeastOnePresent(new String[] { email, phone },
					context.getResources().getString(R.string.parent_one_of_email_or_phone));
		} else {
			validatePresenceOf(email, context.getResources().getString(R.string.parent_email_field_cant_be_blank));
		}
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Matches exact lowercase codes only: "us" gives true, while "US" or null gives false.
	 */
	public boolean isPhoneAvailableCountry() {
		return countryCode != null && (countryCode.equals("us")
				|| countryCode.equals("ie")
				|| countryCode.equals("gb")
				|| countryCode.equals("ca")
				|| countryCode.equals("nz")
				|| countryCode.equals("au")
				|| countryCode.equals("za"));
	}

	/**
	 * True for status "invited_only" or "unregistered"; any other status gives false.
	 */
	public boolean isInvitedOnly() {
		return status.equals("invited_only") || status.equals("unregistered");
	}

	/**
	 * With update true the result is {"user":{first_name, last_name, email, phone}}; with update
	 * false the same four keys are the top-level object. JSONObject.put removes a key given null,
	 * so absent fields are left out. A failing put is printed, and whatever was built so far is
	 * returned.
	 */
	@Override
	public JSONObject getRequestParams() {
		JSONObject params = new JSONObject();

		try {
			JSONObject json = new JSONObject();
			json.put("first_name", firstName);
			json.put("last_name", lastName);
			json.put("email", email);
			json.put("phone", phone);

			if (isUpdate()) {
				params.put("user", json);
			} else {
				params = json;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Joins the names with one space; a null name appears as the text "null".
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

	/**
	 * A missing opted_in value reads as false, so getPhoneStatus then reports the opted-out text.
	 */
	public Boolean getOptedIn() {
		return (optedIn != null ? optedIn : false);
	}

	public void setOptedIn(Boolean optedIn) {
		this.optedIn = optedIn;
	}

	public String getNormalizedPhone() {
		return normalizedPhone;
	}

	public void setNormalizedPhone(String normalizedPhone) {
		this.normalizedPhone = normalizedPhone;
	}

	public String getPhoneStatus(Context c) {
		return getOptedIn() ? c.getString(R.string.phone_opted_in)
				: c.getString(R.string.phone_opted_out);
	}

}
