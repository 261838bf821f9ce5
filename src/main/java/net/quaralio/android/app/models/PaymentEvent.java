/*
 * Models an event with a title and a start time held as a string, read from JSON and Parcelable.
 * Both Parcel methods handle id, startsAt and title in that order.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentEvent extends BaseModel implements Parcelable {

	@JsonProperty("starts_at")
	private String startsAt;

	@JsonProperty("title")
	private String title;

	public PaymentEvent() {
	}

	protected PaymentEvent(Parcel in) {
		id = in.readLong();
		startsAt = in.readString();
		title = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(startsAt);
		dest.writeString(title);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PaymentEvent> CREATOR = new Creator<PaymentEvent>() {
		@Override
		public PaymentEvent createFromParcel(Parcel in) {
			return new PaymentEvent(in);
		}

		@Override
		public PaymentEvent[] newArray(int size) {
			return new PaymentEvent[size];
		}
	};

	public String getStartsAt() {
		return startsAt;
	}

	@JsonIgnore
	public long getStartsAtMilliseconds() {
		// Treats startsAt as whole seconds and scales it to milliseconds, so "1500" gives 1500000;
		// null or empty gives 0, and a non-numeric value makes Long.parseLong throw
		// NumberFormatException. @JsonIgnore keeps this derived value out of JSON.
		return (startsAt != null && startsAt.length() > 0) ? (Long.parseLong(startsAt) * 1000) : 0;
	}

	public String getTitle() {
		return title;
	}

	public void setStartsAt(String startsAt) {
		this.startsAt = startsAt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
