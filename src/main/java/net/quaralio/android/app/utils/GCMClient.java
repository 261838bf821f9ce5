/*
 * Gets a Google Cloud Messaging registration id and caches it in private shared preferences.
 * getRegistrationId reads the cached id and calls registerDevice when none is stored.
 * registerDevice registers on a background AsyncTask and then writes the new id back through
 * storeRegistrationId. The static registrationID field is shared by both paths and by the
 * background thread.
 */
package net.quaralio.android.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import net.quaralio.android.app.QuaralioApplication;

public class GCMClient
{

	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	public static final String PROPERTY_REG_ID = "registration_id";

	public GCMClient()
	{

	}

	/**
	 * Written both by getRegistrationId on the caller's thread and by the background task in
	 * registerDevice.
	 */
	private static String registrationID;
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static String getRegistrationId()
	{
		SharedPreferences gcm_shared_preferences = getGCMPreferences(QuaralioApplication.getAppContext());
		// An empty default means "no stored id", which triggers registration below.
		registrationID = gcm_shared_preferences.getString(PROPERTY_REG_ID, "");
		if (registrationID.isEmpty())
		{
			return registerDevice();
		}
		return registrationID;
	}

	public static String registerDevice()
	{
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				String msg = "";
				try
				{
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(QuaralioApplication.getAppContext());
					registrationID = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + registrationID;
					// Runs only after register succeeds, so a failed attempt leaves the preference
					// empty and the next getRegistrationId call tries again.
					storeRegistrationId(registrationID);
				}
				catch (IOException ex)
				{
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);

		return registrationID;
	}

	private static void storeRegistrationId(String registrationID)
	{
		SharedPreferences gcm_shared_preferences = getGCMPreferences(QuaralioApplication.getAppContext());
		SharedPreferences.Editor editor = gcm_shared_preferences.edit();
		editor.putString(PROPERTY_REG_ID, registrationID);
		// commit writes synchronously, which here happens on the AsyncTask's background thread.
		editor.commit();
	}

	private static SharedPreferences getGCMPreferences(Context context)
	{
		// Both read and write use the preferences file named after QuaralioApplication's simple
		// class name.
		return context.getSharedPreferences(QuaralioApplication.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}
