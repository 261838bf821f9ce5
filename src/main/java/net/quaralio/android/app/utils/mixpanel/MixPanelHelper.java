package net.quaralio.android.app.utils.mixpanel;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixPanelHelper {

    private static final String TAG = MixPanelHelper.class.getSimpleName();

    private static final String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Process-wide flag that starts false and keeps its value across calls until setTrackRegister
     * changes it.
     */
    private static boolean trackRegister = false;

    public static void setTrackRegister(boolean trackRegister) {
        MixPanelHelper.trackRegister = trackRegister;
    }

    public static boolean shouldTrackRegister() {
        return trackRegister;
    }

    private MixPanelHelper() {

    }

    /**
     * Send an event to mix panel.
     *
     * @param context a context to instantiate MixPanel
     * @param eventName event name, which you want to record
     * @param properties event names and values pair
     */
    public static void registerEvent(final Context context,
            final String eventName, final JSONObject properties) {
        final MixpanelAPI mixpanel = MixpanelAPI.getInstance(context,
                MIX_PANEL_TOKEN);
        // A null properties object sends the event with its name only.
        if (properties != null) {
            mixpanel.track(eventName, properties);
        } else {
            mixpanel.track(eventName);
        }
        // Flushing asks the library to send queued data now rather than waiting for its own batch.
        mixpanel.flush();
    }

    /**
     * set session, i-e identify the people to mix panel.
     *
     * @param context a context to instantiate MixPanel
     * @param id a id corresponding to current user logged-in
     * @param firstName first name of current Logged-in user
     * @param lastName lastname of currenly Logged user
     * @param email email of login user
     */
    public static void session(final Context context, final long id,
            final String firstName, final String lastName, final String email) {
        final MixpanelAPI mixpanel = MixpanelAPI.getInstance(context,
                MIX_PANEL_TOKEN);
        // The event identity and the people profile get the same id string (e.g. 42 becomes "42"),
        // so events and the profile point at the same user.
        mixpanel.identify(String.valueOf(id));
        mixpanel.getPeople().identify(String.valueOf(id));
        mixpanel.getPeople().set("$first_name", firstName);
        mixpanel.getPeople().set("$last_name", lastName);
        mixpanel.getPeople().set("$email", email);

    }

    /**
     * Add Team Union (i-e Team id) to relative user.
     *
     * @param context a context to instantiate MixPanel
     * @param id id of the team
     * @param ageProfile age Profile of a team that User went to join
     * @param sport sport team Played of team that user want to join
     * @param gender gender of team that user want so join.
     */
    public static void addTeamUnion(final Context context, final long id,
            final String ageProfile, final String sport, final String gender) {
        final MixpanelAPI mixpanel = MixpanelAPI.getInstance(context,
                MIX_PANEL_TOKEN);

        // Union adds the value to a list property only if it is not already there, so rejoining
        // the same team adds no duplicate. Each property gets a fresh array so values do not spill
        // into the next one.
        JSONArray prop = new JSONArray();
        prop.put(id);
        mixpanel.getPeople().union("teams", prop);

        prop = new JSONArray();
        prop.put(ageProfile);
        mixpanel.getPeople().union("team age profile", prop);

        prop = new JSONArray();
        prop.put(sport);
        mixpanel.getPeople().union("sport", prop);

        prop = new JSONArray();
        prop.put(gender);
        mixpanel.getPeople().union("team gender", prop);

    }
}
