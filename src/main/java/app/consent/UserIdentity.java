/*
 * Static helpers for the device language and a random UUID kept in ConsentPreferences under
 * UNIC_UUID, which initialize uses to build a new user profile.
 */
package app.consent;

import app.consent2.ConsentPreferences;

import java.util.Locale;
import java.util.UUID;

public class UserIdentity {

    private static final String UUID_KEY = "UNIC_UUID";

    public static String getDeviceLanguage(){

        Locale locale = Locale.getDefault();

        // For example, a default locale of en_US gives EN.
        return locale.getLanguage().toUpperCase();

    }

    public static String getStoredUuid(ConsentPreferences storage) {

        // Returns null when nothing has been stored, which tells initialize to generate and store
        // a UUID.
        return storage.getString(UUID_KEY, null);

    }

    public static String generateUuid() {

        return UUID.randomUUID().toString();

    }

    public static void storeUuid(ConsentPreferences storage, String uuid) {

        storage.putString(UUID_KEY, uuid);

    }
}
