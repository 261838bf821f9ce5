/*
 * Holds one comment on a team message. Jackson fills it from JSON, and Wrapper nests it under
 * "teamtalk_comment" for writing. getRequestParams sends only the body, as {"comment": {"body":
 * ...}}, so author, times and ids never go into that request.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageComment extends BaseModel {

    /**
     * Used when Jackson writes a comment, giving it the outer "teamtalk_comment" key.
     */
    public static class Wrapper {

        @JsonProperty("teamtalk_comment")
        MessageComment messageComment;

        public Wrapper(MessageComment messageComment) {
            this.messageComment = messageComment;
        }

        public MessageComment getMessageComment() {
            return messageComment;
        }

        public void setMessageComment(MessageComment messageComment) {
            this.messageComment = messageComment;
        }

    }

    private static final long serialVersionUID = 664556257147607407L;

    @JsonProperty("user_id")
    private long userId;

    @JsonProperty("member_id")
    private long memberId;

    @JsonProperty("posted_by")
    private String postedBy;

    @JsonProperty("posted_at")
    private String postedAt;

    @JsonProperty("body")
    private String body;

    @JsonProperty("avatar_url")
    private String avatarThumbUrl;

    /**
     * Unlike Message, where created_at is a string, here it is read as a number.
     */
    @JsonProperty("created_at")
    private long created_at;

    /**
     * teamId and messageId are kept out of JSON in both directions. They are set only through the
     * two-id constructor, and no getter here returns them.
     */
    @JsonIgnore
    private long teamId;

    @JsonIgnore
    private long messageId;

    /**
     * Sets only the body and the authoring member; every other field keeps its default.
     */
    public MessageComment(String body, long memberId) {
        this.body = body;
        this.memberId = memberId;
    }

    public MessageComment() {

    }

    /**
     * A new comment of the older REST layer, posted under its team's message.
     */
    public MessageComment(long teamId, long messageId) {
        this.teamId = teamId;
        this.messageId = messageId;
    }

    @JsonIgnore
    @Override
    protected JSONObject getRequestParams() {
        JSONObject params = new JSONObject();
        JSONObject comment = new JSONObject();
        try {
            // A null body is dropped by org.json, which leaves an empty comment object.
            comment.put("body", body);
            params.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public String getBody() {
        return body;
    }

    public long getCreated_at() {
        return created_at;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getPostedAt() {
        return postedAt;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Compares member ids, as Message.isCreator does; a null member throws NullPointerException.
     */
    public boolean isCreator(Member member) {
        return member.getId() == getMemberId();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setPostedAt(String postedAt) {
        this.postedAt = postedAt;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    protected void validate(ArrayList<String> arg0) {
    }

}
