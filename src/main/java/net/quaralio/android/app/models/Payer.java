/*
 * Models one payer: names, contact details, team, status and per-state payment counts read from
 * JSON, plus a list of PayerContactModel entries under "users". The object also carries userId and
 * merchantAccountId, which postToAdd, postToEdit, postToDelete and getPayer store before calling
 * post, put, delete or getFull. getRequestParams builds the body for add and edit requests.
 * Parcelable lets the whole object, including those ids and isSection, travel in a Parcel, and
 * Wrapper nests a payer under a "payer" key.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Payer extends BaseModel implements Parcelable{

	@JsonProperty("member_id")
	private Long member_id;

	@JsonProperty("team_id")
	private Long teamId;

	@JsonProperty("avatar_thumb_url")
	private String avatarThumbUrl;

	@JsonProperty("full_name")
	private String fullName;

	@JsonProperty("first_name")
	private String firstName;

	@JsonProperty("last_name")
	private String lastName;

	@JsonProperty("phone")
	private String phone;

	@JsonProperty("status")
	private String status;

	@JsonProperty("team_name")
	private String teamName;

	@JsonProperty("total_count")
	private int totalCount;

	@JsonProperty("subscription_count")
	private int subscriptionCount;

	@JsonProperty("paid_count")
	private int paidCount;

	@JsonProperty("failed_count")
	private int failedCount;

	@JsonProperty("pending_count")
	private int pendingCount;

	@JsonProperty("email")
	private String email;

	@JsonProperty("outstanding_count")
	private int outstandingCount;

	@JsonProperty("users")
	private List<PayerContactModel> payerContactModelList;

    /**
     * userId and merchantAccountId have no JSON mapping; they are set by the post and get helpers
     * and are kept across parceling.
     */
    private long userId;

    private long merchantAccountId;

    boolean isSection;

	public Payer() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: id, userId, the two nullable Longs, seven
	 * strings, five counts, email, outstandingCount, the contact list, merchantAccountId, then
	 * isSection. Adding or moving a field in one method without the other shifts every later read.
	 */
	protected Payer(Parcel in) {
		id = in.readLong();
		userId = in.readLong();
		// readValue pairs with writeValue, which records a type tag, so a null member_id or teamId
		// comes back as null rather than 0.
		member_id = (Long) in.readValue(Long.class.getClassLoader());
		teamId = (Long) in.readValue(Long.class.getClassLoader());
		avatarThumbUrl = in.readString();
		fullName = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		phone = in.readString();
		status = in.readString();
		teamName = in.readString();
		totalCount = in.readInt();
		subscriptionCount = in.readInt();
		paidCount = in.readInt();
		failedCount = in.readInt();
		pendingCount = in.readInt();
		email = in.readString();
		outstandingCount = in.readInt();
		// A fresh list is created because readList fills a list it is given; after unparcelling
		// the list is non-null, and it is empty when the written list was null or empty.
		payerContactModelList = new ArrayList<PayerContactModel>();
		in.readList(payerContactModelList, PayerContactModel.class.getClassLoader());
        merchantAccountId = in.readLong();
        // isSection travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        isSection = in.readByte() != 0;
	}

	public static final Creator<Payer> CREATOR = new Creator<Payer>() {
		@Override
		public Payer createFromParcel(Parcel in) {
			return new Payer(in);
		}

		@Override
		public Payer[] newArray(int size) {
			return new Payer[size];
		}
	};

	public String getAvatarThumbUrl() {
		return avatarThumbUrl;
	}

	public String getEmail() {
		return email;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * Prefers fullName when it is non-empty; otherwise joins firstName and lastName with one
	 * space, so an empty fullName with first name X and last name Y gives "X Y".
	 */
	public String getFullName() {

        if(fullName != null && fullName.length() > 0)
            return  fullName;
        else
		    return firstName+" "+lastName;
	}

	public String getLastName() {
		return lastName;
	}

	public Long getMember_id() {
		return member_id;
	}

	public int getOutstandingCount() {
		return outstandingCount;
	}

	public int getPaidCount() {
		return paidCount;
	}

    /**
     * Stores both ids on this object and then calls getFull; the method returns nothing, so the
     * loaded payer is not handed back from here.
     */
    public void getPayer(long userId, long merchantAccountId) {

        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        getFull();
    }

	public List<PayerContactModel> getPayerContactModelList() {
		return payerContactModelList;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public JSONObject getRequestParams() {

		// Builds an outer object with an optional "id" and a nested "payer" object holding
		// first_name, last_name, email and phone. The id is added only when non-zero, so a new
		// payer with id 0 gets no "id" key, while id 7 gives "id":7. Under org.json a null name,
		// email or phone removes that key from the nested object.
		JSONObject payer = new JSONObject();
		JSONObject requestParams = new JSONObject();
		try {
			if(getId() != 0)
                payer.put("id", getId());
			requestParams.put("first_name",getFirstName());
			requestParams.put("last_name",getLastName());
			requestParams.put("email",getEmail());
			requestParams.put("phone",getPhone());
			payer.put("payer",requestParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payer;
	}

	public String getStatus() {
		return status;
	}

	public int getSubscriptionCount() {
		return subscriptionCount;
	}

	public Long getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public int getTotalCount() {
		return totalCount;
	}

    public boolean isSection() {
        return isSection;
    }

    /**
     * postToAdd, postToEdit and postToDelete share one pattern: set userId and merchantAccountId
     * first, then call post, put or delete respectively, so the ids are in place before the
     * request starts.
     */
    public void postToAdd(long userId, long merchantAccountId) {

        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        post();
    }

    public void postToDelete(long userId, long merchantAccountId) {

        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        delete();
    }

	public void postToEdit(long userId, long merchantAccountId) {

        this.userId = userId;
        this.merchantAccountId = merchantAccountId;
        put();
    }

	public void setEmail(String email) {
		this.email = email;
	}


	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

    public void setIsSection(boolean isSection) {
        this.isSection = isSection;
    }

    public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setOutstandingCount(int outstandingCount) {
		this.outstandingCount = outstandingCount;
	}

	public void setPayerContactModelList(List<PayerContactModel> payerContactModelList) {
		this.payerContactModelList = payerContactModelList;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}


	public void setStatus(String status) {
		this.status = status;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field; writeValue is used for
        // the two Longs so that null survives the round trip.
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeValue(member_id);
        dest.writeValue(teamId);
        dest.writeString(avatarThumbUrl);
        dest.writeString(fullName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(status);
        dest.writeString(teamName);
        dest.writeInt(totalCount);
        dest.writeInt(subscriptionCount);
        dest.writeInt(paidCount);
        dest.writeInt(failedCount);
        dest.writeInt(pendingCount);
        dest.writeString(email);
        dest.writeInt(outstandingCount);
        dest.writeList(payerContactModelList);
        dest.writeLong(merchantAccountId);
        dest.writeByte((byte) (isSection ? 1 : 0));
    }

    /**
     * Holds a single payer under the JSON key "payer", the same nesting that getRequestParams
     * builds by hand.
     */
    public static class Wrapper {

        @JsonProperty("payer")
        private Payer payer;

        public Wrapper(Payer payer) {
            this.payer = payer;
        }

        public Payer getPayer() {
            return payer;
        }

        public void setPayer(Payer payer) {
            this.payer = payer;
        }
    }

}
