/*
 * Carries the SMS counts the server reports: texts left for the user, for the team and available
 * overall. The JsonProperty annotations map them from JSON, and they pass between Android
 * components as a Parcel of three longs; unset counts are 0.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Sms implements Parcelable {
	@JsonProperty("user_remaining_sms_texts")
	private long userRemainingSmsTexts;
	@JsonProperty("team_remaining_sms_texts")
	private long teamRemainingSmsTexts;
	@JsonProperty("available_sms_texts")
	private long availableSmsTexts;


	@Override
	public int describeContents() {		return 0;	}

	public long getAvailableSmsTexts() {
		return availableSmsTexts;
	}

	public long getTeamRemainingSmsTexts() {
		return teamRemainingSmsTexts;
	}

	public long getUserRemainingSmsTexts() {
		return userRemainingSmsTexts;
	}

	public void setAvailableSmsTexts(long availableSmsTexts) {
		this.availableSmsTexts = availableSmsTexts;
	}

	public void setTeamRemainingSmsTexts(long teamRemainingSmsTexts) {
		this.teamRemainingSmsTexts = teamRemainingSmsTexts;
	}

	public void setUserRemainingSmsTexts(long userRemainingSmsTexts) {
		this.userRemainingSmsTexts = userRemainingSmsTexts;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor: user count, team count, then available
		// count.
		dest.writeLong(this.userRemainingSmsTexts);
		dest.writeLong(this.teamRemainingSmsTexts);
		dest.writeLong(this.availableSmsTexts);
	}

	public static final Parcelable.Creator<Sms> CREATOR = new Parcelable.Creator<Sms>() {
		@Override
		public Sms createFromParcel(final Parcel source) {
			return new Sms(source);
		}

		@Override
		public Sms[] newArray(final int size) {
			return new Sms[size];
		}
	};


	public Sms() {
		super();
	}

	/**
	 * Reads the longs in the order writeToParcel wrote them; reordering either side would swap the
	 * counts.
	 */
	protected Sms(final Parcel in) {
		this.userRemainingSmsTexts = in.readLong();
		this.teamRemainingSmsTexts = in.readLong();
		this.availableSmsTexts = in.readLong();
	}

}
