/*
 * Holds one team message as it is read from and sent to the server, and carries it between Android
 * components. Jackson fills the annotated fields from JSON and, through NON_EMPTY, leaves null and
 * empty values out when it writes one. Wrapper nests a message under the "teamtalk" key.
 * getRequestParams builds a separate org.json body for saving, and validate checks the title and
 * body first. writeToParcel and the Parcel constructor must keep the same field order, because a
 * Parcel is read back strictly in the order it was written.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONObject;

/**
 * Model class for team messages
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Message extends BaseModel implements Parcelable{

    /**
     * Gives a message the outer "teamtalk" key when Jackson writes the wrapper, so the body
     * arrives as {"teamtalk": {...}}.
     */
    public static class Wrapper {
        @JsonProperty("teamtalk")
        Message message;

        public Wrapper(Message message) {
            this.message = message;
        }
    }

    private static final long serialVersionUID = 4834135651671419982L;

    /**
     * Has no JSON name, and its getter carries JsonIgnore, so Jackson skips it. It is filled
     * through setTeamId and kept across a Parcel; clubId below works the same way.
     */
    private Long teamId;
    @JsonProperty("user_id")
    private long userId;

    /**
     * Jackson reads posted_by into this field but leaves it out when writing, because the getter
     * is JsonIgnore'd. The same split holds for other annotated fields whose getters carry
     * JsonIgnore.
     */
    @JsonProperty("posted_by")
    private String authorName;
    
    @JsonProperty("posted_at")
    private String postedAt;
    @JsonProperty("body")
    private String body;
    @JsonProperty("avatar_thumb_url")
    private String avatarThumbUrl;
    @JsonProperty("total_purchased_sms_available")
    private Long smsCountAvailable;
    @JsonProperty("notifications_sent")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean notificationsSent;
    @JsonProperty("teamtalk_comments_count")
    private long commentCount;
    
    @JsonProperty("turn_off_comments")
    private Boolean turnOffComments;

    @JsonProperty("updated_at")
    private String updated_at;
    @JsonProperty("created_at")
    private String created_at;
    @JsonProperty("title")
    private String title;
    
    @JsonProperty("member_id")
    private long memberId;
    
    /**
     * Starts as true, so comment notifications are asked for unless a setter changes it.
     * getRequestParams sends it as receive_comment_notifications, not under this JSON name.
     */
    @JsonProperty("receive_notifications")
    private Boolean receiveNotifications = true;
    
    private Long clubId;

    public Message() {
        super();
    }

    @JsonIgnore
    public boolean areNotificationsSent() {
        return notificationsSent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public String getAuthorName() {
        return authorName;
    }

    @JsonIgnore
    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public String getBody() {
        return body;
    }

    @JsonIgnore
    public Long getClubId() {
        return clubId;
    }

    @JsonIgnore
    public long getCommentCount() {
        return commentCount;
    }
    
    public String getCreated_at() {
        return created_at;
    }

    @JsonIgnore
    public long getMemberId() {
        return memberId;
    }

    /**
     * Author and posting time, e.g. "Jane Doe 2 hours ago".
     */
    @JsonIgnore
    public String getMessageInfo() {
        // A null author or time shows as the word "null" in the text, since string concatenation
        // turns null into that word.
        return getAuthorName() + " " + getPostedAt();
    }

    @JsonIgnore
    public String getPostedAt() {
        return postedAt;
    }

    public Boolean getReceiveNotifications() {
		return receiveNotifications;
	}
    
    @Override
    public JSONObject getRequestParams() {
        // The fields go in an inner object under "teamtalk", while logged_member_id sits beside it
        // at the top level.
        JSONObject jsonObject = new JSONObject();
        
        JSONObject messageRequestParams = new JSONObject();
        try {
            // An id of 0 leaves the key out, so only a message with a nonzero id sends one.
            if(getId() != 0){
                messageRequestParams.put("id", getId());                
            }
            // org.json drops a key whose value is null, so a null title, body or flag is left out
            // rather than sent as null.
            messageRequestParams.put("title", getTitle());
            messageRequestParams.put("body", getBody());
            messageRequestParams.put("turn_off_comments", getTurnOffComments());
            messageRequestParams.put("receive_comment_notifications", getReceiveNotifications());
            jsonObject.put("teamtalk", messageRequestParams);
            jsonObject.put("logged_member_id", getMemberId());
        
        } catch (Exception e) {
            // On a JSON error the stack trace is printed and whatever was built so far is
            // returned, so callers never see the exception.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @JsonIgnore
    public String getShortTitle() {
        // Returns "" for a null title, and returns the title unchanged when it has 35 characters
        // or fewer.
        String shortTitle = "";
        if (title == null) {
            return shortTitle;
        }
        // A longer title keeps its first 34 characters, cut back to the last space in them. For
        // example, a 50-character title whose last space in that span is at index 28 becomes its
        // first 28 characters plus " ... ". With no space, the 34 characters get "... ".
        if (title.length() > 35) {
            String firstPart = title.substring(0, 34);
            int index = firstPart.lastIndexOf(" ");
            if (index != -1) {
                shortTitle = firstPart.substring(0, index) + " ... ";
            } else {
                shortTitle = firstPart + "... ";
            }
        } else {
            shortTitle = title;
        }
        return shortTitle;
    }

    @JsonIgnore
    public Long getSmsCountAvailable() {
        return smsCountAvailable;
    }

    @JsonIgnore
    public Long getTeamId() {
        return teamId;
    }
    
    public String getTitle() {
        return title;
    }

    public Boolean getTurnOffComments() {
		return turnOffComments;
	}

    public String getUpdated_at() {
        return updated_at;
    }

    @JsonIgnore
    public long getUserId() {
        return userId;
    }

    @JsonIgnore
    public boolean isCreator(Member member) {
        // Matches on member id, not user id; a null member throws NullPointerException.
        return member.getId() == getMemberId();
    }

    public void setAuthorName(String author) {
        this.authorName = author;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setClubId(Long clubId) {
        this.clubId = clubId;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }
    
    public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setNotificationsSent(boolean notificationsSent) {
        this.notificationsSent = notificationsSent;
    }

    public void setPostedAt(String postedAt) {
        this.postedAt = postedAt;
    }
    
    public void setReceiveNotifications(Boolean receiveNotifications) {
		this.receiveNotifications = receiveNotifications;
	}

    public void setSmsCountAvailable(Long smsCountAvailable) {
        this.smsCountAvailable = smsCountAvailable;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTurnOffComments(Boolean turnOffComments) {
		this.turnOffComments = turnOffComments;
	}

    public void setUpdated_at(String update_at) {
        this.updated_at = update_at;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    @JsonIgnore
    protected void validate(ArrayList<String> errors, Context context) {
        // The title and body each go to the inherited validatePresenceOf with their hint string.
        // The length limit below adds to errors directly.
        validatePresenceOf(title, context.getString(R.string.hint_edit_title));
        validatePresenceOf(body, context.getString(R.string.hint_edit_message));
        if (title != null) {
            // A title over 64 characters fails, a much higher limit than the 35 at which
            // getShortTitle starts cutting.
            if(title.length() > 64) {
                errors.add(context.getString(R.string.max_message_title_size_error));
            }
        }
    }

    @Override
    protected void validate(ArrayList<String> arg0) {
    }

	/**
	 * Required by Parcelable so that Android can rebuild a Message, or an array of them, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    // Follow methods are for Parcelable interface

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Nullable Long and Boolean fields go through writeValue, which records null. Primitives
    	// use writeLong, and the boolean becomes one byte.
    	dest.writeLong(this.id);
    	dest.writeValue(this.teamId);
        dest.writeValue(this.clubId);
        dest.writeLong(this.userId);
        dest.writeLong(this.memberId);
        dest.writeString(this.title);
        dest.writeString(this.authorName);
        dest.writeString(this.postedAt);
        dest.writeString(this.body);
        dest.writeString(this.avatarThumbUrl);
        dest.writeValue(this.smsCountAvailable);
        dest.writeByte(this.notificationsSent ? (byte) 1 : (byte) 0);
        dest.writeLong(this.commentCount);
        dest.writeValue(this.turnOffComments);
        dest.writeValue(this.receiveNotifications);
        dest.writeString(this.updated_at);
        dest.writeString(this.created_at);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A new field must be
     * added at the same position in both methods.
     */
    protected Message(Parcel in) {
    	this.id = in.readLong();
        this.teamId = (Long) in.readValue(Long.class.getClassLoader());
        this.clubId = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = in.readLong();
        this.memberId = in.readLong();
        this.title = in.readString();
        this.authorName = in.readString();
        this.postedAt = in.readString();
        this.body = in.readString();
        this.avatarThumbUrl = in.readString();
        this.smsCountAvailable = (Long) in.readValue(Long.class.getClassLoader());
        this.notificationsSent = in.readByte() != 0;
        this.commentCount = in.readLong();
        this.turnOffComments = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A Parcel holding null here restores null, replacing the default true.
        this.receiveNotifications = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.updated_at = in.readString();
        this.created_at = in.readString();
    }

}
