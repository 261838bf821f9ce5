/*
 * Posts the device's Firebase messaging token to the mobile devices API, but only when the token
 * or the hard-coded version differs from the values FcmPrefs last stored. register, and onNewToken
 * when given a null or empty token, first fetch the current token asynchronously. onNewToken with
 * a real token posts it directly. The token and version are saved only after a successful
 * response, so a failed post leaves the change pending and the next call sends it again.
 */
package app.fcm

import app.util.ApiClient
import app.util.CrashLogger
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.quaralio.android.app.QuaralioApplication
import net.quaralio.android.app.models.PushToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FcmClientRegistrar {
    private const val VERSION = "5.3.0"

    private fun fetchTokenThenPushToApi() {
        GlobalScope.launch {
            try {
                FirebaseMessaging.getInstance().token.addOnSuccessListener {
                    pushTokenToApi(it)
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
    }

    private fun pushTokenToApi(token: String) {
        // A token and version equal to the stored ones mean the server already has them, so no
        // request is made.
        if (!needsPush(token)) return

        val appContext = QuaralioApplication.getAppContext()
        val push = PushToken(appContext, token)

        // enqueue returns at once, and Retrofit calls one of the two callbacks later.
        ApiClient.getMobileDevicesApi().post(PushToken.Wrapper(push)).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Saving only here means a non-2xx response or a network failure keeps
                    // needsPush true for the next call.
                    FcmPrefs.saveToken(token)
                    FcmPrefs.saveVersion(VERSION)
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                CrashLogger.logMessage("Could not post to mobile_devices API")
            }
        })
    }

    // Push only when the token or the app version differs from what was last stored
    private fun needsPush(token: String): Boolean {
        return FcmPrefs.isTokenChanged(token) || FcmPrefs.isVersionChanged(VERSION)
    }

    fun register() {
        fetchTokenThenPushToApi()
    }

    fun onNewToken(token: String?) {
        try {
            // Without a usable token there is nothing to post, so the current token is fetched
            // from Firebase instead.
            if (token == null || token.isEmpty()) {
                fetchTokenThenPushToApi()
            } else {
                pushTokenToApi(token)
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }
}
