/*
 * Builds the request that opens Stripe Connect's OAuth authorize page prefilled with a group's
 * details, by appending query parameters as setters are called. The constructor starts from the
 * authorize endpoint with this app's Connect client id and a fixed product description. Each
 * stripe_user setter also stores its value, setRedirectURL adds the server callback, and setState
 * adds a URL-encoded JSON state built by getRequestParams. getUrl returns whatever has been
 * appended so far, so every setter should run before the URL is read.
 */
package net.quaralio.android.app.models;

import android.net.Uri;

import net.quaralio.android.app.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the Connect authorize URL incrementally. Each setter appends its parameter, so calling a
 * setter twice adds the parameter twice. The user's text and the state are URL-encoded.
 */
public class StripeModel extends BaseModel {
	private String currencyCode, city, country, dateOfBirth, firstName, groupName, groupWebsite, lastName, phone, url,
			redirectURL, county, zip, email, streetName, timeZone;
	private long state;
	/**
	 * Prefix for the bracketed field names; setCity, for example, appends stripe_user[city]=....
	 */
	private String stripeUser = "stripe_user";

	public StripeModel() {
		url = "https://connect.stripe.com/oauth/authorize?response_type=code&scope=read_write&client_id="
				+ ServerConfig.getConnectAccountId() + "&stripe_user[product_description]=I'm using Quaralio to collect payments for a group";
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getCounty() {
		return county;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupWebsite() {
		return groupWebsite;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	/**
	 * JSON for the OAuth state: the user id plus the group name, phone and time zone as currently
	 * set, so setGroupName, setPhone and setTimeZone must run before setState for their values to
	 * appear. org.json drops keys whose value is null, so unset fields are left out. Example: user
	 * 42 in group "Reds" with nothing else set gives
	 * {"user_id":42,"group_name":"Reds","device_type":"Android"}.
	 */
	protected JSONObject getRequestParams(long userId) {
		final JSONObject object = new JSONObject();
		try {
			object.put("user_id", userId);
			object.put("group_name", groupName);
			object.put("phone", phone);
			object.put("timezone", timeZone);
			object.put("device_type", "Android");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getStreetName() {
		return streetName;
	}

	public String getUrl() {
		return url;
	}

	public void setCity(String city) {
		this.city = city;
		url = url + "&" + stripeUser + "[city]=" + Uri.encode(city);
	}

	public void setCountry(String country) {
		this.country = country;
		// The country code is appended as given, without Uri.encode.
		url = url + "&" + stripeUser + "[country]=" + country;
	}

	public void setCounty(String county) {
		this.county = county;
		url = url + "&" + stripeUser + "[state]=" + Uri.encode(county);
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
		url = url + "&" + stripeUser + "[currency]=" + currencyCode;
	}

	/**
	 * The date goes only into the URL; no field keeps it, so getDateOfBirth stays null. Example:
	 * (1990, 4, 12) appends stripe_user[dob_year]=1990, stripe_user[dob_month]=4 and
	 * stripe_user[dob_day]=12, with the month passed through unchanged.
	 */
	public void setDateOfBirth(int year, int month, int day) {
		url = url + "&" + stripeUser + "[dob_year]=" + year + "&" + stripeUser + "[dob_month]=" + month + "&" + stripeUser
				+ "[dob_day]=" + day;
	}

	public void setEmail(String email) {
		this.email = email;
		url = url + "&" + stripeUser + "[email]=" + Uri.encode(email);
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
		url = url + "&" + stripeUser + "[first_name]=" + Uri.encode(firstName);
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
		url = url + "&" + stripeUser + "[business_name]=" + Uri.encode(groupName);
	}

	public void setGroupWebsite(String groupWebsite) {
		this.groupWebsite = groupWebsite;
		if (!groupWebsite.startsWith("http://") && !groupWebsite.startsWith("https://")) {
			groupWebsite = "http://" + groupWebsite;
		}
		url = url + "&" + stripeUser + "[url]=" + Uri.encode(groupWebsite);
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
		url = url + "&" + stripeUser + "[last_name]=" + Uri.encode(lastName);
	}

	public void setPhone(String phone) {
		this.phone = phone;
		url = url + "&" + stripeUser + "[phone_number]=" + Uri.encode(phone);
	}

	/**
	 * The server's callback path is appended without encoding and is not stored in redirectURL.
	 */
	public void setRedirectURL() {
		String serverUrl = ServerConfig.getServerUrl();
		url = url + "&redirect_uri=" + serverUrl + "/third_party_merchant_created_ios";
	}

	public void setState(long userId) {
		url = url + "&state=" + Uri.encode(getRequestParams(userId).toString());
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
		url = url + "&" + stripeUser + "[street_address]=" + Uri.encode(streetName);
	}

	/**
	 * Stored only for the state JSON; it adds nothing to the URL by itself.
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setZip(String zip) {
		this.zip = zip;
		url = url + "&" + stripeUser + "[zip]=" + Uri.encode(zip);
	}


}
