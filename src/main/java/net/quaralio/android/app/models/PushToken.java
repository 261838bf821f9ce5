/*
 * Builds the device registration body: the token passed in, a fixed device type, and the app and
 * platform versions, which are read once at construction.
 */
package net.quaralio.android.app.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.util.AppVersionUtils;

import net.quaralio.android.app.QuaralioApplication;

/**
 * Registers this device's push token with the server (mobile_devices).
 */
public class PushToken {

    /**
     * A constant, yet it is still written to JSON through its JsonProperty.
     */
    @JsonProperty("device_type")
    private final String deviceType = "Android";

    @JsonProperty("device_token")
    private final String deviceToken;

    @JsonProperty("app_version")
    private final String appVersion;

    @JsonProperty("platform_version")
    private final String platformVersion;

    public PushToken(Context context, String deviceToken) {
        this.deviceToken = deviceToken;
        this.appVersion = AppVersionUtils.getAppVersionName(context);
        this.platformVersion = QuaralioApplication.getPlatformVersion();
    }

    public static class Wrapper {

        /**
         * Nests the token under "mobile_device", giving {"mobile_device": {"device_type": ...,
         * ...}}.
         */
        @JsonProperty("mobile_device")
        private final PushToken pushToken;

        public Wrapper(PushToken pushToken) {
            this.pushToken = pushToken;
        }
    }
}
