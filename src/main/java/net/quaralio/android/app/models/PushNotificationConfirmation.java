/*
 * Carries a device token and payload for a push confirmation, plus a device type that defaults to
 * "Android". It maps to JSON through its annotated fields and can be parceled. Wrapper nests one
 * instance under push_notification_confirmation.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PushNotificationConfirmation implements Parcelable {
    private static final long serialVersionUID = -7027355384346233050L;

    @JsonProperty ("device_type")
    private String deviceType = "Android";
    @JsonProperty ("device_token")
    private String deviceToken;
    @JsonProperty ("payload")
    private String payload;

    public PushNotificationConfirmation() {
    }

    public PushNotificationConfirmation(String deviceToken, String payload) {
        this.deviceToken = deviceToken;
        this.payload = payload;
    }

    /**
     * Reads the token, the payload, then the device type, matching the write order in
     * writeToParcel. Changing one order without the other mixes up the fields.
     */
    protected PushNotificationConfirmation(Parcel in) {
        deviceToken = in.readString();
        payload = in.readString();
        deviceType = in.readString();
    }

    public static final Creator<PushNotificationConfirmation> CREATOR = new Creator<PushNotificationConfirmation>() {
        @Override
        public PushNotificationConfirmation createFromParcel(Parcel in) {
            return new PushNotificationConfirmation(in);
        }

        @Override
        public PushNotificationConfirmation[] newArray(int size) {
            return new PushNotificationConfirmation[size];
        }
    };

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * These accessors read and write deviceToken, the field mapped to device_token.
     */
    public String getGCMToken() {
        return deviceToken;
    }

    public void setGCMToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceToken);
        dest.writeString(payload);
        dest.writeString(deviceType);
    }

    /**
     * Holds a reference to the instance, not a copy, so later changes to it show up when the
     * wrapper is serialized.
     */
    public static class Wrapper {
        @JsonProperty ("push_notification_confirmation")
        PushNotificationConfirmation pushNotificationConfirmation;

        public Wrapper(PushNotificationConfirmation pushNotificationConfirmation) {
            this.pushNotificationConfirmation = pushNotificationConfirmation;
        }

        public PushNotificationConfirmation getPushNotificationConfirmation() {
            return pushNotificationConfirmation;
        }

        public void setPushNotificationConfirmation(PushNotificationConfirmation pushNotificationConfirmation) {
            this.pushNotificationConfirmation = pushNotificationConfirmation;
        }
    }
}
