/*
 * Jackson-mapped form attached to a payment, carrying a title, description, creator details, the
 * form's questions and answers as FormModel arrays, and notes. getRequestParams sends the form id,
 * the team member payment id and each question's own request object. postForm sets that payment id
 * and then posts.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaoForm extends BaseModel {

	@JsonProperty("avatar_thumb_url")
	private String avatarThumbUrl;
	
	@JsonProperty("form_title")
	private String formTitle;

	@JsonProperty("description")
	private String description;

	@JsonProperty("created_at")
	private String createdAt;

	@JsonProperty("form_name")
	private String formName;

	@JsonProperty("is_failed")
	private boolean isFailed;

	@JsonProperty("mao_form_id")
	private long maoFormId;

	/**
	 * Not mapped from JSON; set only by the Long constructor or by postForm, and sent as
	 * team_member_payment_id.
	 */
	private long teamMemberPaymentId;

	@JsonProperty("form")
	private FormModel[] form;

	@JsonProperty("answer")
	private FormModel[] answers;

	@JsonProperty("notes")
	private String notes;

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	

	@JsonProperty("full_name")
	private String fullName;

	protected @Override
	JSONObject getRequestParams() {
		JSONObject jsonObject = new JSONObject();

		JSONArray formjsonArray = new JSONArray();
		// A null form array gives an empty form list rather than a missing key.
		if (getForm() != null) {
			for (int index = 0; index < getForm().length; index++) {

				formjsonArray.put(getForm()[index].getRequestParams());
			}
		}
		// Exceptions from put are swallowed, so a failure returns whatever keys were added before
		// it.
		try {
			jsonObject.put("mao_form_id", getMaoFormId());
			jsonObject.put("team_member_payment_id",
					getTeamMemberPaymentId());
			jsonObject.put("form", formjsonArray);
		} catch (Exception exception) {
		}

		return jsonObject;
	}

	public MaoForm() {
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public MaoForm(Long teamMemberPaymentId) {
		
		this.teamMemberPaymentId = teamMemberPaymentId;
	}
	
	
	public FormModel[] getAnswers() {
		return answers;
	}
	
	public String getAvatarThumbUrl() {
		return avatarThumbUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getDescription() {
		return description;
	}

	public FormModel[] getForm() {
		return form;
	}

	public String getFormName() {
		return formName;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public String getFullName() {
		return fullName;
	}

	public long getMaoFormId() {
		return maoFormId;
	}

	public long getTeamMemberPaymentId() {
		return teamMemberPaymentId;
	}
	


	public boolean isFailed() {
		return isFailed;
	}

	public void postForm(long teamMemberPaymentId) {
		// The id is stored before post() so it is already set when the request is made.
		this.teamMemberPaymentId = teamMemberPaymentId;
		post();
	}

}
