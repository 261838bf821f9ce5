/*
 * Keeps the app's signed-in state: one current Session and User in static fields, backed by a
 * private SharedPreferences file holding the access token, user JSON, user id, login flag and the
 * last email or phone. getCurrentSession loads the saved state the first time it is asked for.
 * login saves this session, makes it current and puts the token into the RequestManager
 * Authorization header. logout clears the file and memberships, drops the statics and the header,
 * then writes back only the email or phone so the next sign-in form can prefill it.
 */
package net.quaralio.android.app.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.util.AnalyticsTracker;
import app.util.CrashLogger;

import java.util.ArrayList;

import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.framework.rest.core.RequestManager;

import org.json.JSONObject;

public class Session extends BaseModel {

	private static final String SEED = "Tr0yHarder";

	private static final long serialVersionUID = 4668726952839954955L;
	private static final String PREFS_NAME = "QuaralioSession";
	public static final String TAG = "Session";
	/**
	 * Shared by every Session; filled by readFromSharedPreferences or setCurrentUser and cleared
	 * by logout.
	 */
	public static User currentUser = null;
	private static Session currentSession = null;
	private boolean hasLoggedIn = false;
	/**
	 * Static, so setting it through any instance changes the token every session returns and that
	 * isLoggedIn checks.
	 */
	private static String singleAccessToken;
	private String emailOrPhone;
	private String password;
	private String countryCode;

	/**
	 * A fresh, unsaved session for a sign-in form, prefilled with the last saved email or phone,
	 * or an empty string when none was saved.
	 */
	public static Session createNewSessionWithDefaults() {
		final Session newSession = new Session();
		newSession.readEmailOrPhone();
		return newSession;
	}

	public static Session getCurrentSession() {
		if (currentSession == null) {
			currentSession = new Session();
			currentSession.readFromSharedPreferences();
		}
		return currentSession;
	}

	/**
	 * A null user triggers loading only while no session exists yet; if the session was already
	 * loaded without a saved user, this still returns null.
	 */
	public static User getCurrentUser() {
		if (currentUser == null) {
			getCurrentSession();
		}
		return currentUser;
	}

	public static void setCurrentSession(Session currentSessionObject) {
		currentSession = currentSessionObject;
	}
	protected String decrypt(String encrypted) {
		return encrypted;
	}

	protected String encrypt(String raw) {
		return raw;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getEmailOrPhone() {
		return emailOrPhone;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public JSONObject getRequestParams() {
		JSONObject object = new JSONObject();

		try {
			object.put("email", getEmailOrPhone());
			object.put("password", getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getSingleAccessToken() {
		return singleAccessToken;
	}

	public long getUserId() {
		return this.getId();
	}

	public boolean isInvitedOnly() {
		return currentUser != null && currentUser.getRegistrationStatus().equals("invited_only");
	}

	public boolean isLoggedIn() {
		return singleAccessToken != null && hasLoggedIn;
	}

	/**
	 * Saves first so the state survives a restart, then sets the Authorization header from the
	 * static token before the cache is cleared and preloaded.
	 */
	public void login() {
		hasLoggedIn = true;
		Session.setCurrentSession(this);
		this.writeToSharedPreferences();
		final RequestManager manager = RequestManager.getInstance();
		manager.setHeader("Authorization", Session.getCurrentSession().getSingleAccessToken());
		manager.startClearCache();
		manager.startPreloadCache();
	}

	public void logout() {
		removeFromSharedPreferences();
		TeamMembership.clearMembership(QuaralioApplication.getAppContext());
		ClubMembership.clearMembership(QuaralioApplication.getAppContext());
		Session.setCurrentSession(null);
		Session.currentUser = null;
		Session.singleAccessToken = null;
		hasLoggedIn = false;
		RequestManager.getInstance().setHeader("Authorization", null);
		// Runs after the file is cleared, so emailOrPhone becomes the only key left; this
		// instance's field still holds the value.
		this.saveEmailOrPhone();
	}

	public void readEmailOrPhone() {
		final SharedPreferences sharedPreferences = getRequestManager().getAppContext().getSharedPreferences(
				Session.PREFS_NAME, Context.MODE_PRIVATE);
		emailOrPhone = sharedPreferences.getString("emailOrPhone", "");
	}

	/**
	 * Missing keys leave the token null, the current user unchanged, the id 0 and the flag false.
	 * A failure while reading the token or user data is logged, and the remaining keys still load.
	 */
	public void readFromSharedPreferences() {
		final SharedPreferences sharedPreferences = getRequestManager().getAppContext().getSharedPreferences(
				Session.PREFS_NAME, Context.MODE_PRIVATE);
		String decryptedToken = null;
		try {
			if (sharedPreferences.getString("accessToken", null) != null) {
				decryptedToken = decrypt(sharedPreferences.getString("accessToken", null));
			}
			if (sharedPreferences.getString("userData", null) != null) {
				currentUser = new User();
				currentUser.updateFromJSON(decrypt(sharedPreferences.getString("userData", null)));
			}
		} catch (Exception e) {
			CrashLogger.logException(e);
		}
		// Read outside the try, so the id and flag still load when the user JSON fails to parse.
		final long id = sharedPreferences.getLong("userId", 0L);
		hasLoggedIn = sharedPreferences.getBoolean("hasLoggedIn", false);
		singleAccessToken = decryptedToken;
		this.setId(id);
	}

	public void removeFromSharedPreferences() {
		final SharedPreferences.Editor editor = RequestManager.getInstance().getAppContext()
				.getSharedPreferences(Session.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public void saveEmailOrPhone() {
		final SharedPreferences.Editor editor = getRequestManager().getAppContext()
				.getSharedPreferences(Session.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("emailOrPhone", emailOrPhone);
		editor.commit();
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Saves right away so the new user survives a restart, then tags crash and analytics reports
	 * with that user.
	 */
	public void setCurrentUser(User newUser, Activity activity) {
		Session.currentUser = newUser;
		this.writeToSharedPreferences();
		CrashLogger.setUser(currentUser);
		AnalyticsTracker.setHashedUserId(currentUser, activity);
	}

	public void setEmailOrPhone(String emailOrPhone) {
		this.emailOrPhone = emailOrPhone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSingleAccessToken(String singleAccessToken) {
		Session.singleAccessToken = singleAccessToken;
	}

	@Override
	protected void validate(ArrayList<String> errors) {
		validatePresenceOf(emailOrPhone, "Email/Phone Cannot Be Blank");
		validatePresenceOf(password, "Password Cannot Be Blank.");
	}

	public void writeToSharedPreferences() {
		final SharedPreferences.Editor editor = getRequestManager().getAppContext()
				.getSharedPreferences(Session.PREFS_NAME, Context.MODE_PRIVATE).edit();
		try {
			// With a null currentUser, toJSON throws and userData is skipped while the accessToken
			// already put stays; hasLoggedIn and userId below are still written.
			editor.putString("accessToken", encrypt(singleAccessToken));
			editor.putString("userData", currentUser.toJSON());
		} catch (final Exception e) {
		}
		// Always records true, so a later readFromSharedPreferences restores the logged-in flag
		// whenever this method has run.
		editor.putBoolean("hasLoggedIn", true);
		editor.putLong("userId", getUserId());
		editor.commit();
	}


}
