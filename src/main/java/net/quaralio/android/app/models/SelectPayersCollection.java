/*
 * Builds the request that selects payers, or sends notifications, for one payment. Callers first
 * set the selected member, payer, team and contact lists and the optional resend options. They
 * then call moveToPayerList, which calls put(), or sendAllnotifications, which calls post(); both
 * store the user and payment ids before sending. getRequestParams turns the lists that were set
 * into JSON arrays and groups the chosen contacts by their member id. The paginated base
 * collection is built for PaymentNotification results with a page size of 50.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayersCollection extends PaginatedResourceCollection<PaymentNotification> implements Serializable {

	/**
	 * Page size handed to the paginated base collection in the constructor.
	 */
	private static int MAX_PAGE_SIZE = 50;
	private long userId, teamId, pId;
	Integer daysInterval;
	Long endDate;

	public SelectPayersCollection(long userId, long paymentId) {
		super(PaymentNotification.class, MAX_PAGE_SIZE);
		this.userId = userId;
		this.pId = paymentId;
	}

	boolean resend;

	private List<Long> selectedMembers, selectedPayers, selectedTeams;
	private List<PayerContactModel> selectedUsers;

	private JSONArray getMemberIdsInJsonArray() {
		return new JSONArray(getSelectedMembers());
	}

	private JSONArray getPayerIdsInJsonArray() {
		return new JSONArray(getSelectedPayers());
	}

	/**
	 * Groups the selected contacts by member id into a JSON object keyed by that id as a string.
	 * Example: contacts (member 7, id 1), (member 7, id 2) and (member 9, id 3) give
	 * {"7":[1,2],"9":[3]}. Iterating a null selectedUsers would throw, so getRequestParams checks
	 * for null before calling.
	 */
	private JSONObject getSelectedContactsMap() {
		final Map<Long, List<Long>> idsMap = new HashMap<Long, List<Long>>();
		final JSONObject jsonobj = new JSONObject();

		for (PayerContactModel user : getSelectedUsers()) {
			final List<Long> list;
			if (idsMap.get(user.getMemberId()) != null) {
				list = idsMap.get(user.getMemberId());
			} else {
				list = new ArrayList<Long>();
			}
			list.add(user.getId());

			idsMap.put(user.getMemberId(), list);
		}

		// turn this map into json
		try {
			final Iterator<?> it = idsMap.entrySet().iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				final Map.Entry<Long, List<Long>> pairs = (Map.Entry<Long, List<Long>>) it.next();
				jsonobj.put(String.valueOf(pairs.getKey()), new JSONArray(pairs.getValue()));
				// Removes each entry after copying it; idsMap is local, so this only empties the
				// temporary map.
				it.remove();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj;
	}

	private JSONArray getTeamIdsInJsonArray() {
		return new JSONArray(getSelectedTeams());
	}

	/**
	 * Stores the ids the request uses before put() runs, so one collection can be reused for
	 * another user or payment.
	 */
	public void moveToPayerList(long userId, long paymentId) {
		this.userId = userId;
		this.pId = paymentId;
		put();
	}

	public void sendAllnotifications(long userId, MAOPayments mPayment) {
		this.userId = userId;
		this.pId = mPayment.getId();
		post();
	}

	public Integer getDaysInterval() {
		return daysInterval;
	}

	public Long getEndDate() {
		return endDate;
	}

	@Override
	protected JSONObject getRequestParams() {
		final JSONObject object = new JSONObject();
		try {
			// Each id list is sent only when it is non-null and non-empty, so an empty selection
			// leaves the key out rather than sending [].
			if (getSelectedMembers() != null && getSelectedMembers().size() != 0) {
				object.put("member_ids", getMemberIdsInJsonArray());
			}

			if (getSelectedPayers() != null && getSelectedPayers().size() != 0) {
				object.put("payer_ids", getPayerIdsInJsonArray());
			}

			if (getSelectedTeams() != null && getSelectedTeams().size() != 0) {
				object.put("team_ids", getTeamIdsInJsonArray());
			}

			// Unlike the id lists above, an empty contact list still sends user_ids, as an empty
			// object.
			if (getSelectedUsers() != null) {
				object.put("user_ids", getSelectedContactsMap());
			}

			// end_date and days_interval are sent only when resend is true; days_interval goes as
			// a string, end_date as a number.
			if (isResend()) {
				object.put("resend", isResend());
				if (getEndDate() != null) {
					object.put("end_date", getEndDate());
				}
				if (getDaysInterval() != null) {
					object.put("days_interval", getDaysInterval().toString());
				}
			}

		} catch (Exception e) {
		}

		return object;
	}

	public List<Long> getSelectedMembers() {
		return selectedMembers;
	}

	public List<Long> getSelectedPayers() {
		return selectedPayers;
	}

	public List<Long> getSelectedTeams() {
		return selectedTeams;
	}

	public List<PayerContactModel> getSelectedUsers() {
		return selectedUsers;
	}

	public long getTeamId() {
		return teamId;
	}

	public long getUserId() {
		return userId;
	}

	public long getpId() {
		return pId;
	}

	public boolean isResend() {
		return resend;
	}

	public void setDaysInterval(Integer daysInterval) {
		this.daysInterval = daysInterval;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public void setResend(boolean resend) {
		this.resend = resend;
	}

	public void setSelectedMembers(List<Long> selectedMembers) {
		this.selectedMembers = selectedMembers;
	}

	public void setSelectedPayers(List<Long> selectedPayers) {
		this.selectedPayers = selectedPayers;
	}

	public void setSelectedTeams(List<Long> selectedTeams) {
		this.selectedTeams = selectedTeams;
	}

	public void setSelectedUsers(List<PayerContactModel> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}
}
