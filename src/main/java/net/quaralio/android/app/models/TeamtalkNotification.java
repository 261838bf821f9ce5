/*
 * Jackson-mapped holder for one notification: an id, a send flag and the ContactNotification
 * entries it concerns, each bound to a fixed JSON key. The nested Wrapper carries a list of these
 * under the key "notifications", so a whole batch is read or written as one JSON object.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class TeamtalkNotification {

	@JsonProperty("id")
	private Long id;
	
	/**
	 * Boxed, so it stays null when the JSON has no "send" key.
	 */
	@JsonProperty("send")
	private Boolean send;
	
	@JsonProperty("users")
	private List<ContactNotification> users;
	
	public TeamtalkNotification(Long id, Boolean send,
			List<ContactNotification> users) {
		super();
		this.id = id;
		this.send = send;
		this.users = users;
	}

	public Long getId() {
		return id;
	}

	public Boolean getSend() {
		return send;
	}

	public List<ContactNotification> getUsers() {
		return users;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSend(Boolean send) {
		this.send = send;
	}

	public void setUsers(List<ContactNotification> users) {
		this.users = users;
	}

	
	/**
	 * The Java field is named notification, but the JSON key bound to it is the plural
	 * "notifications".
	 */
	public static class Wrapper {
		
		@JsonProperty("notifications")
		ArrayList<TeamtalkNotification> notification;

		public Wrapper(ArrayList<TeamtalkNotification> notification) {
			super();
			this.notification = notification;
		}

		public ArrayList<TeamtalkNotification> getNotification() {
			return notification;
		}

		public void setNotification(ArrayList<TeamtalkNotification> notification) {
			this.notification = notification;
		}
	}
}
