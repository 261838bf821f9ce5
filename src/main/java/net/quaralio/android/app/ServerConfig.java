package net.quaralio.android.app;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where the app's server is: scheme, host, port and environment, read once from
 * assets/server.properties. Tests point the app at their own server with setPort.
 */
public class ServerConfig {

    private static final String SETTINGS_FILE = "server.properties";

    private static Properties settings;
    private static Integer environment;
    private static Integer portOverride;

    /**
     * Read on first use once the app context exists; before that the defaults apply.
     */
    private static synchronized Properties getSettings() {
        if (settings != null)
            return settings;
        Properties loaded = new Properties();
        Context context = QuaralioApplication.getAppContext();
        if (context == null)
            return loaded;
        try {
            InputStream in = context.getAssets().open(SETTINGS_FILE);
            try {
                loaded.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        settings = loaded;
        return settings;
    }

    /**
     * A key of the current environment ("env.<n>.<key>") wins over the plain key.
     */
    private static String getValue(String key) {
        String value = getSettings().getProperty("env." + getEnvironment() + "." + key);
        if (value == null) {
            value = getSettings().getProperty(key);
        }
        return value == null ? null : value.trim();
    }

    public static int getEnvironment() {
        if (environment == null) {
            String value = getSettings().getProperty("environment", "0").trim();
            environment = Integer.parseInt(value);
        }
        return environment;
    }

    public static void setEnvironment(int environment) {
        ServerConfig.environment = environment;
    }

    /**
     * The environment after the current one, wrapping round after the last.
     */
    public static int nextEnvironment() {
        int count = Integer.parseInt(getSettings().getProperty("environments", "1").trim());
        setEnvironment((getEnvironment() + 1) % count);
        return getEnvironment();
    }

    public static String getScheme() {
        String scheme = getValue("scheme");
        return scheme == null ? "http" : scheme;
    }

    public static String getHostWithoutScheme() {
        return getValue("host");
    }

    public static Integer getPort() {
        if (portOverride != null) {
            return portOverride;
        }
        String port = getValue("port");
        return port == null || port.isEmpty() ? null : Integer.valueOf(port);
    }

    public static void setPort(Integer port) {
        portOverride = port;
    }

    public static String getServerUrl() {
        String url = getScheme() + "://" + getHostWithoutScheme();
        if (getPort() != null) {
            url += ":" + getPort();
        }
        return url;
    }

    /**
     * Where the app reaches a third-party web service: the setting "<name>_url", in which
     * "{server}" stands for getServerUrl(), else the service's own address.
     */
    public static String getServiceUrl(String name, String defaultUrl) {
        String url = getValue(name + "_url");
        return url == null ? defaultUrl : url.replace("{server}", getServerUrl());
    }

    public static String getConnectAccountId() {
        return getValue("connect_account_id");
    }

    public static String getPublishableKey() {
        return getValue("publishable_key");
    }

    public static String getAlternatePublishableKey() {
        return getValue("alternate_publishable_key");
    }
}
