/*
 * Serializable resource collection of Notification items that issues bulk actions on the lineup.
 * Each action method sets postAction to an action name and replaces requestParams with a fresh
 * object carrying filter "lineup" plus its own fields. It then calls the inherited post or put
 * with the listener. getRequestParams returns whatever the last action stored, so the parameters
 * must be set before the request is sent.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class LineupCollection extends ResourceCollection<Notification> implements Serializable {

	private static final long serialVersionUID = -4160599863287779118L;

	private long teamId;
	private long eventId;
	private long currentMemberId;
	private String postAction;
	
	/**
	 * Starts as an empty object, so getRequestParams returns an empty object rather than null
	 * before any action runs.
	 */
	private JSONObject requestParams = new JSONObject();
	
	public LineupCollection(long teamId, long eventId, long currentMemberId) {
		super(Notification.class);
		this.teamId = teamId;
		this.eventId = eventId;
		this.currentMemberId = currentMemberId;
	}

	protected String getPostAction() {
		return postAction;
	}
	
	protected void setPostAction(String postAction) {
		this.postAction = postAction;
	}
	
	public void postSendAllNotifications(Resource.ServerRequestListener listener) {
		setPostAction("send_all");
		JSONObject params = new JSONObject();

		try {
			params.put("filter", "lineup");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setRequestParams(params);
		
		post(listener);
	}

	public void postSendAllNotificationsLater(Resource.ServerRequestListener listener, Calendar dateTime) {
		setPostAction("send_all_later");
		JSONObject params = new JSONObject();

		// Formats in the device's default time zone and locale, to the minute, on a 24-hour clock.
		// A time 45 seconds past 14:30 becomes "...14:30", with the seconds dropped.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String notifyAt = dateFormat.format(dateTime.getTime());

		try {
			params.put("notify_at", notifyAt);
			params.put("filter", "lineup");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setRequestParams(params);
		
		post(listener);
	}

	/**
	 * Sends "to" as "available_squad" together with the lineup filter, under the move_all action.
	 */
	public void postMoveAllToSquad(Resource.ServerRequestListener listener) {
		setPostAction("move_all");
		JSONObject params = new JSONObject();

		try {
			params.put("to", "available_squad");
			params.put("filter", "lineup");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setRequestParams(params);

		post(listener);		
	}

	/**
	 * Shares its action name with putReceiveSmsAllOff; only toggle_to differs. It is sent as the
	 * string "true", not a boolean, and goes through put rather than post.
	 */
	public void putReceiveSmsAllOn(Resource.ServerRequestListener listener) {
		setPostAction("update_all_notify_by_phone");
		JSONObject params = new JSONObject();
		
		try {
			params.put("toggle_to", "true");
			params.put("filter", "lineup");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setRequestParams(params);
		
		put(listener);
	}

	/**
	 * Mirrors putReceiveSmsAllOn, sending toggle_to as the string "false".
	 */
	public void putReceiveSmsAllOff(Resource.ServerRequestListener listener) {
		setPostAction("update_all_notify_by_phone");
		JSONObject params = new JSONObject();
		
		try {
			params.put("toggle_to", "false");
			params.put("filter", "lineup");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setRequestParams(params);
		
		put(listener);
	}
	
	protected void setRequestParams(JSONObject requestParams)
	{
		this.requestParams = requestParams;
	}

	@Override
	public JSONObject getRequestParams()
	{
	    return requestParams;
	}
}
