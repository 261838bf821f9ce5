/*
 * Wraps the default SharedPreferences with one Editor kept for the object's lifetime and applies
 * after every single change. Each put or remove therefore takes effect in memory at once and is
 * written to disk asynchronously. saveConsentDefaults stores a TC string together with fixed IAB
 * TCF values under the standard IABTCF_ keys.
 */
package app.consent2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helper class for managing the Shared Preferences that
 * are used by the consent sdk
 */

public class ConsentPreferences {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * The lint suppression covers creating the editor here without committing it; the put methods
     * apply it later.
     */
    @SuppressLint("CommitPrefEdits")
    public ConsentPreferences(Context context) {

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefsEditor = prefs.edit();

    }

    public void removeKey(String key) {

        this.prefsEditor.remove(key);
        this.prefsEditor.apply();

    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public String getTcString() {
        return this.getString("IABTCF_TCString", "");
    }

    public void saveConsentDefaults(String tcString) {

        this.putInt("IABTCF_CmpSdkID", 68);
        this.putInt("IABTCF_gdprApplies", 1);
        this.putInt("IABTCF_CmpSdkVersion", 3);
        this.putInt("IABTCF_PolicyVersion", 4);

        this.putString("IABTCF_TCString", tcString);

        //the consent string is also saved under the CMP-specific key
        String cmpIdKey =
                String.format("UNIC_euconsent-v2");

        // The format call has no arguments, so the key is the literal itself; this method makes
        // five separate apply calls.
        this.putString(cmpIdKey, tcString);

    }

    public void putBoolean(String key, boolean value) {
        this.prefsEditor.putBoolean(key, value);
        this.prefsEditor.apply();
    }

    public void putInt(String key, int value) {
        this.prefsEditor.putInt(key, value);
        this.prefsEditor.apply();
    }

    public void putString(String key, String value) {
        this.prefsEditor.putString(key, value);
        this.prefsEditor.apply();
    }
}
