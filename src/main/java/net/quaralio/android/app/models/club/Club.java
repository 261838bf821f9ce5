/*
 * Holds a club's profile as read from and written to JSON by Jackson, and moves it between Android
 * components as a Parcelable. The profile covers location, crest and color fields, news and media
 * counts, and the current user's memberships. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, each after the superclass's part. The @JsonIgnore helpers
 * derive values from stored fields: a news total, the membership whose id matches activeMemberId,
 * and a delimited address string. Wrapper nests a club under a top-level "club" key.
 */
package net.quaralio.android.app.models.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.Premium;

/**
 * ALWAYS makes Jackson write every property, nulls included, so a serialized club carries explicit
 * nulls for unset fields such as latitude or crest.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class Club extends Premium {
    @JsonProperty("name")
    private String name;
    @JsonProperty("sport")
    private String sport;
    @JsonProperty("sport_advertising_category")
    private String sportAdvertisingCategory;
    @JsonProperty("country_code")
    private String countryCode;
    @JsonProperty("country")
    private String country;
    @JsonProperty("state")
    private String state;
    @JsonProperty("city")
    private String city;
    @JsonProperty("postcode")
    private String postCode;
    @JsonProperty("address")
    private String address;
    @JsonProperty("members_can_see_each_other_info")
    private boolean membersCanSeeEachOtherInfo;
    @JsonProperty("avatar_file_name")
    private String avatar;
    @JsonProperty("has_crest")
    private boolean hasCrest;
    @JsonProperty("crest_file_name")
    private String crest;
    @JsonProperty("large_crest")
    private String crestLarge;
    @JsonProperty("original_crest")
    private String crestOriginal;
    @JsonProperty("timezone")
    private String timeZone;
    @JsonProperty("timezone_name")
    private String timeZoneName;
    @JsonProperty("location")
    private String location;
    @JsonProperty("member_group_options")
    private MemberGroupOptions memberGroupOptions;
    @JsonProperty("email")
    private String email;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("subdomain")
    private String subDomain;
    @JsonProperty("description")
    private String description;
    @JsonProperty("primary_color")
    private String primaryColor;
    @JsonProperty("secondary_color")
    private String secondaryColor;
    /**
     * Boxed Double, so a club without coordinates keeps null instead of 0.0; the Parcel code uses
     * writeValue and readValue to preserve that null.
     */
    @JsonProperty("lat")
    private Double latitude;
    @JsonProperty("lng")
    private Double longitude;

    /**
     * The JSON key "articles" fills this list of CustomSection entries; it is parcelled with
     * writeTypedList and rebuilt through CustomSection.CREATOR.
     */
    @JsonProperty("articles")
    private ArrayList<CustomSection> customSections;

    @JsonProperty("number_of_teams")
    private int numberOfTeams;
    @JsonProperty("published_news_count")
    private int publishedNewsCount;
    @JsonProperty("unpublished_news_count")
    private int unpublishedNewsCount;
    @JsonProperty("number_of_media")
    private int numberOfMedia;

    /**
     * getActiveMember compares this id with each entry in memberships; it stays 0 when the JSON
     * omits it.
     */
    @JsonProperty("current_user_active_member_id")
    private long activeMemberId;
    @JsonProperty("current_user_memberships")
    private List<Member> memberships;

    @JsonProperty("sms_supported_country")
    private boolean smsSupportedCountry;

    public Club() {
    }

    /**
     * Gives the JSON shape {"club": {...}}, with the club nested under a single key instead of as
     * a bare object.
     */
    public static class Wrapper {
        @JsonProperty("club")
        private Club club;

        public Wrapper(Club club) {
            this.club = club;
        }

        public Club getClub() {
            return this.club;
        }

        public void setClub(Club club) {
            this.club = club;
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSport() {
        return this.sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getSportAdvertisingCategory() {
        return this.sportAdvertisingCategory;
    }

    public void setSportAdvertisingCategory(String sportAdvertisingCategory) {
        this.sportAdvertisingCategory = sportAdvertisingCategory;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return this.postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isMembersCanSeeEachOtherInfo() {
        return this.membersCanSeeEachOtherInfo;
    }

    public void setMembersCanSeeEachOtherInfo(boolean membersCanSeeEachOtherInfo) {
        this.membersCanSeeEachOtherInfo = membersCanSeeEachOtherInfo;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean hasCrest() {
        return this.hasCrest;
    }

    public boolean isHasCrest() {
        return this.hasCrest;
    }

    private void setHasCrest(boolean hasCrest) {
        this.hasCrest = hasCrest;
    }

    public String getCrest() {
        return this.crest;
    }

    public void setCrest(String crest) {
        this.crest = crest;
    }

    public String getCrestLarge() {
        return this.crestLarge;
    }

    public void setCrestLarge(String crestLarge) {
        this.crestLarge = crestLarge;
    }

    public String getCrestOriginal() {
        return this.crestOriginal;
    }

    public void setCrestOriginal(String crestOriginal) {
        this.crestOriginal = crestOriginal;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZoneName() {
        return this.timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public MemberGroupOptions getMemberGroupOptions() {
        return this.memberGroupOptions;
    }

    public void setMemberGroupOptions(MemberGroupOptions memberGroupOptions) {
        this.memberGroupOptions = memberGroupOptions;
    }

    @JsonIgnore
    public Map<Integer, String> getMemberGroupOptionsHashMap() {
        return this.memberGroupOptions.getAllGroups();
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubDomain() {
        return this.subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrimaryColor() {
        return this.primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSecondaryColor() {
        return this.secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<CustomSection> getCustomSections() {
        return customSections;
    }

    public void setCustomSections(ArrayList<CustomSection> customSections) {
        this.customSections = customSections;
    }

    public int getNumberOfTeams() {
        return this.numberOfTeams;
    }

    public void setNumberOfTeams(int numberOfTeams) {
        this.numberOfTeams = numberOfTeams;
    }

    public int getPublishedNewsCount() {
        return this.publishedNewsCount;
    }

    public void setPublishedNewsCount(int numberOfNews) {
        this.publishedNewsCount = numberOfNews;
    }

    public int getUnpublishedNewsCount() {
        return this.unpublishedNewsCount;
    }

    public void setUnpublishedNewsCount(int unpublishedNewsCount) {
        this.unpublishedNewsCount = unpublishedNewsCount;
    }

    /**
     * With includeUnpublished the result is the sum of both counts, e.g. 5 published and 2
     * unpublished give 7; without it the same club gives 5.
     */
    @JsonIgnore
    public int getNumberOfNews(boolean includeUnpublished) {
        if (includeUnpublished) {
            return this.publishedNewsCount + this.unpublishedNewsCount;
        }
        return this.publishedNewsCount;
    }

    /**
     * Unlike the getter, true does not set a total: it overwrites only unpublishedNewsCount, and
     * false overwrites only publishedNewsCount. With 5 published, setNumberOfNews(true, 3) makes
     * getNumberOfNews(true) return 8.
     */
    @JsonIgnore
    public void setNumberOfNews(boolean includeUnpublished, int numberOfNews) {
        if (includeUnpublished) {
            this.unpublishedNewsCount = numberOfNews;
        } else {
            this.publishedNewsCount = numberOfNews;
        }
    }

    public int getNumberOfMedia() {
        return this.numberOfMedia;
    }

    public void setNumberOfMedia(int numberOfMedia) {
        this.numberOfMedia = numberOfMedia;
    }

    public long getActiveMemberId() {
        return this.activeMemberId;
    }

    public void setActiveMemberId(long activeMemberId) {
        this.activeMemberId = activeMemberId;
    }

    public List<Member> getMemberships() {
        return this.memberships;
    }

    /**
     * Linear scan for the membership whose id equals activeMemberId; returns null when none
     * matches. memberships must be non-null, since the loop dereferences it directly.
     */
    @JsonIgnore
    public Member getActiveMember() {
        for (Member membership : this.memberships) {
            if (membership.getId() == this.activeMemberId) {
                return membership;
            }
        }
        return null;
    }

    public void setMemberships(List<Member> memberships) {
        this.memberships = memberships;
    }

    public boolean isSmsSupportedCountry() {
        return this.smsSupportedCountry;
    }

    public void setSmsSupportedCountry(boolean smsSupportedCountry) {
        this.smsSupportedCountry = smsSupportedCountry;
    }

    /**
     * Joins the non-empty parts in the fixed order address, city, postcode, state, country, with
     * addressDelimiter only between parts that are present. With address "A", an empty city,
     * postcode "B", no state and country "C", a delimiter of ", " gives "A, B, C". When every part
     * is empty the result is the empty string.
     */
    @JsonIgnore
    public String getFormattedAddress(String addressDelimiter) {
        String formattedAddress = "";
        if (!ViewUtil.isEmpty(this.address)) {
            formattedAddress = formattedAddress + this.address;
        }
        if (!ViewUtil.isEmpty(this.city)) {
            // The length test decides whether a delimiter is needed, so no leading delimiter
            // appears when earlier parts were skipped.
            formattedAddress = formattedAddress + (formattedAddress.length() > 0 ? addressDelimiter + this.city : this.city);
        }
        if (!ViewUtil.isEmpty(this.postCode)) {
            formattedAddress = formattedAddress + (formattedAddress.length() > 0 ? addressDelimiter + this.postCode : this.postCode);
        }
        if (!ViewUtil.isEmpty(this.state)) {
            formattedAddress = formattedAddress + (formattedAddress.length() > 0 ? addressDelimiter + this.state : this.state);
        }
        // Country is the last part, so this branch returns the finished string directly.
        if (!ViewUtil.isEmpty(this.country)) {
            return formattedAddress + (formattedAddress.length() > 0 ? addressDelimiter + this.country : this.country);
        }
        return formattedAddress;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass's part first, then every field in a fixed order. The Parcel
     * constructor reads them back by position, so adding, removing or reordering a field here
     * needs the same change there. Otherwise later fields are read as the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.sport);
        dest.writeString(this.sportAdvertisingCategory);
        dest.writeString(this.countryCode);
        dest.writeString(this.country);
        dest.writeString(this.state);
        dest.writeString(this.city);
        dest.writeString(this.postCode);
        dest.writeString(this.timeZone);
        dest.writeString(this.primaryColor);
        dest.writeString(this.secondaryColor);
        dest.writeString(this.subDomain);
        dest.writeString(this.address);
        // Booleans go out as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        dest.writeByte(this.membersCanSeeEachOtherInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatar);
        dest.writeByte(this.hasCrest ? (byte) 1 : (byte) 0);
        dest.writeString(this.crest);
        dest.writeString(this.crestLarge);
        dest.writeString(this.crestOriginal);
        dest.writeString(this.timeZoneName);
        dest.writeString(this.location);
        // The nested MemberGroupOptions writes itself, so it must be Parcelable; on read it is
        // loaded with its own class loader.
        dest.writeParcelable(this.memberGroupOptions, flags);
        dest.writeString(this.description);
        // writeValue tags the value with its type and keeps null, unlike writeDouble, so a missing
        // coordinate survives the round trip.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        // A typed list is written as a length followed by each item; a null list is written as -1
        // and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.customSections);
        dest.writeInt(this.numberOfTeams);
        dest.writeInt(this.publishedNewsCount);
        dest.writeInt(this.unpublishedNewsCount);
        dest.writeInt(this.numberOfMedia);
        dest.writeLong(this.activeMemberId);
        dest.writeTypedList(this.memberships);
        dest.writeByte(this.smsSupportedCountry ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds a club from a parcel written by writeToParcel. super(in) must run first because the
     * superclass's data sits at the front.
     */
    protected Club(Parcel in) {
        super(in);
        this.name = in.readString();
        this.sport = in.readString();
        this.sportAdvertisingCategory = in.readString();
        this.countryCode = in.readString();
        this.country = in.readString();
        this.state = in.readString();
        this.city = in.readString();
        this.postCode = in.readString();
        this.timeZone = in.readString();
        this.primaryColor = in.readString();
        this.secondaryColor = in.readString();
        this.subDomain = in.readString();
        this.address = in.readString();
        this.membersCanSeeEachOtherInfo = in.readByte() != (byte) 0;
        this.avatar = in.readString();
        this.hasCrest = in.readByte() != (byte) 0;
        this.crest = in.readString();
        this.crestLarge = in.readString();
        this.crestOriginal = in.readString();
        this.timeZoneName = in.readString();
        this.location = in.readString();
        // MemberGroupOptions' class loader lets the parcel find that class when it unpacks the
        // nested object.
        this.memberGroupOptions = (MemberGroupOptions) in.readParcelable(MemberGroupOptions.class.getClassLoader());
        this.description = in.readString();
        // readValue returns the boxed Double or null, matching the writeValue call.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.email = in.readString();
        this.phone = in.readString();
        this.customSections = in.createTypedArrayList(CustomSection.CREATOR);
        this.numberOfTeams = in.readInt();
        this.publishedNewsCount = in.readInt();
        this.unpublishedNewsCount = in.readInt();
        this.numberOfMedia = in.readInt();
        this.activeMemberId = in.readLong();
        // Each membership is rebuilt through Member.CREATOR, so any Member subclass in the list
        // comes back as a plain Member.
        this.memberships = in.createTypedArrayList(Member.CREATOR);
        this.smsSupportedCountry = in.readByte() != (byte) 0;
    }

    /**
     * Android uses this to rebuild clubs from a parcel; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<Club> CREATOR = new Parcelable.Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel source) {
            return new Club(source);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };
}
