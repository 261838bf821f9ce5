/*
 * Serializable, Jackson-mapped model of an event reminder's schedule and counters. Timestamps, the
 * event id, the resend flag, the interval and the reminder counts are held in plain fields. Only
 * three of them go back to the server through getRequestParams: the resend flag, the end date
 * formatted for the current user's country, and the hours interval.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

import net.quaralio.android.app.utils.EventViewHelper;

import org.json.JSONObject;

/**
 * Model used for event reminders
 */
public class EventNotificationReminder implements Serializable {

	@JsonProperty("created_at")
	private Date createdAt;

	/**
	 * Only this date declares an explicit format: date, a literal T, time to the second, then a
	 * numeric zone offset such as +0000.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ssZ", shape = JsonFormat.Shape.STRING)
	@JsonProperty("end_date")
	private Date endDate;

	/**
	 * Holds the JSON event_id value.
	 */
	@JsonProperty("event_id")
	private Long evenId;

	@JsonProperty("hours_interval")
	private Integer hoursInterval;

	@JsonProperty("id")
	private Long id;

	@JsonProperty("next_resend_at")
	private Date next_resend_at;

	@JsonProperty("resend_notifications")
	private Boolean resendNotifications;

	@JsonProperty("sent_reminders_count")
	private Integer sentRemindersCount;

	@JsonProperty("total_reminders")
	private Integer totalReminders;

	@JsonProperty("updated_at")
	private Date updatedAt;

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getEvenId() {
		return evenId;
	}

	public void setEvenId(Long evenId) {
		this.evenId = evenId;
	}

	public Integer getHoursInterval() {
		return hoursInterval;
	}

	public void setHoursInterval(Integer hoursInterval) {
		this.hoursInterval = hoursInterval;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getNext_resend_at() {
		return next_resend_at;
	}

	public void setNext_resend_at(Date next_resend_at) {
		this.next_resend_at = next_resend_at;
	}

	public Boolean getResendNotifications() {
		return resendNotifications;
	}

	public void setResendNotifications(Boolean resendNotifications) {
		this.resendNotifications = resendNotifications;
	}

	public Integer getSentRemindersCount() {
		return sentRemindersCount;
	}

	public void setSentRemindersCount(Integer sentRemindersCount) {
		this.sentRemindersCount = sentRemindersCount;
	}

	public Integer getTotalReminders() {
		return totalReminders;
	}

	public void setTotalReminders(Integer totalReminders) {
		this.totalReminders = totalReminders;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Sends resend_notifications, end_date and hours_interval in that order. end_date is formatted
	 * by EventViewHelper using the country code of Session.currentUser. If that lookup or the
	 * formatting throws, the exception is caught, and end_date and hours_interval are both left
	 * out. A null flag or interval removes its key, as JSONObject.put does with null.
	 */
	public JSONObject getRequestParams() {
		JSONObject params = new JSONObject();

		try {
			params.put("resend_notifications", getResendNotifications());
			params.put("end_date", EventViewHelper.formatDateForRemindersWithNumbers(endDate,
					Session.currentUser.getCountryCode()));
			params.put("hours_interval", getHoursInterval());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

}
