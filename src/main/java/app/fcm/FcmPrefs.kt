/*
 * Keeps the last posted token and version in the application's private shared preferences and
 * compares new values against them.
 */
package app.fcm

import android.content.Context
import android.content.SharedPreferences
import net.quaralio.android.app.QuaralioApplication

object FcmPrefs {
    /**
     * The preferences file is looked up again on every access, using the application context and a
     * file named after the application class.
     */
    private val prefs: SharedPreferences
        get() = QuaralioApplication.getAppContext().getSharedPreferences(QuaralioApplication::class.java.simpleName, Context.MODE_PRIVATE)

    private val storedVersion: String
        get() = prefs.getString("FCMversion", "") ?: ""

    private val storedToken: String
        get() = prefs.getString("FCMtoken", "") ?: ""

    fun isVersionChanged(versionName: String): Boolean {
        return versionName != storedVersion
    }

    fun isTokenChanged(token: String): Boolean {
        return token != storedToken
    }

    fun saveVersion(versionName: String) {
        val editor = prefs.edit()
        editor.putString("FCMversion", versionName)
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply()
    }

    fun saveToken(token: String) {
        val editor = prefs.edit()
        editor.putString("FCMtoken", token)
        editor.apply()
    }
}
