/*
 * Holds a password-reset request: the email or phone the user typed, which is sent as the only
 * request parameter, and the message the server returns for the user. validate rejects a blank
 * email or phone with a localized message. Both strings travel between Android components through
 * a Parcel in a fixed order.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import net.quaralio.android.R;

import org.json.JSONObject;

public class ResetPassword extends BaseModel implements Parcelable {

	private static final long serialVersionUID = -6716806473971299490L;

	@JsonProperty("email_or_phone")
	private String emailOrPhone;

	@JsonProperty("message_for_user")
	private String messageForUser;

	@Override
	public int describeContents() {
		return 0;
	}

	public String getEmailOrPhone() {
		return emailOrPhone;
	}

	public String getMessageForUser() {
		return messageForUser;
	}

	@Override
	public JSONObject getRequestParams() {
		JSONObject object = new JSONObject();
		try {
			// Only emailOrPhone goes to the server; messageForUser is a response field filled
			// through the JSON property mapping.
			object.put("email_or_phone", getEmailOrPhone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public void setEmailOrPhone(String emailOrPhone) {
		this.emailOrPhone = emailOrPhone;
	}

	@Override
	protected void validate(ArrayList<String> errors, Context context) {
		validatePresenceOf(emailOrPhone, context.getString(R.string.email_phone_cant_be_blank));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor's read order: emailOrPhone first, then
		// messageForUser.
		dest.writeString(emailOrPhone);
		dest.writeString(messageForUser);
	}

	public static final Parcelable.Creator<ResetPassword> CREATOR = new Parcelable.Creator<ResetPassword>() {
		@Override
		public ResetPassword createFromParcel(final Parcel source) {
			return new ResetPassword(source);
		}

		@Override
		public ResetPassword[] newArray(final int size) {
			return new ResetPassword[size];
		}
	};

	public ResetPassword() {
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; swapping either side would exchange
	 * the two strings.
	 */
	protected ResetPassword(final Parcel in) {
		this.emailOrPhone = in.readString();
		this.messageForUser = in.readString();
	}

}
