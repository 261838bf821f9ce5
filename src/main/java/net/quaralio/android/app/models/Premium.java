/*
 * Holds a user's premium state, mapped from JSON: an id, a bit field of subscribed premium
 * options, a premium URL and an ads flag. The @JsonIgnore helpers derive ad decisions from the
 * option bits and the ads flag. The object can also be passed as a Parcelable.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.Resource;

public class Premium extends Resource implements Serializable, Parcelable  {


    public Premium(){

    }

    public Premium(Long id) {
        this.id = id;
    }

    /**
     * The id.
     */
    @JsonProperty("id")
    protected long id = 0;

    /**
     * Bit field of options, tested with hasPremium. It defaults to 0, so no option is set.
     */
    @JsonProperty("subscribed_to_premium")
    protected int premium = 0;

    @JsonProperty("premium_url")
    protected String premiumUrl;


    /**
     * Read by shouldLoadBannerAds and shouldLoadClubAds. writeToParcel carries only id, premium
     * and premiumUrl, so this value is 0 in a copy rebuilt from a parcel.
     */
    @JsonProperty("premium_ads_flag")
    private int premiumAdsFlag;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPremium() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public String getPremiumUrl() {
        return this.premiumUrl;
    }

    public void setPremiumUrl(String premiumUrl) {
        this.premiumUrl = premiumUrl;
    }

    /**
     * True only when every bit of premiumOption is set in premium. For example, premium 5 with
     * option 1 gives 5 & 1 = 1, which is true, while option 2 gives 0, which is false.
     */
    @JsonIgnore
    public boolean hasPremium(int premiumOption) {
        return ((this.premium & premiumOption) == premiumOption);
    }

    @JsonIgnore
    public boolean hasSomePremiumOption() {
        return hasPremium(1);
    }

    /**
     * Inverse of hasSomePremiumOption: ads load unless bit 1 is set.
     */
    @JsonIgnore
    public boolean shouldLoadAds() {
        return !hasPremium(1);
    }

    /**
     * Banner ads load for every flag value except 1.
     */
    @JsonIgnore
    public boolean shouldLoadBannerAds() {
        return this.premiumAdsFlag != 1;
    }

    /**
     * A flag of 0 returns true, as does any value other than 1 or 2. For example, 3 gives true and
     * 2 gives false.
     */
    @JsonIgnore
    public boolean shouldLoadClubAds() {
        if(this.premiumAdsFlag == 0)
            return true;
        else
            return this.premiumAdsFlag != 1 && this.premiumAdsFlag != 2;
    }
    public int isPremiumAdsFlag(){
        return this.premiumAdsFlag;
    }

    public void setPremiumAdsFlag(int premiumAdsFlag){
        this.premiumAdsFlag = premiumAdsFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, premium and premiumUrl in that order. The parcel constructor must read them back
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.premium);
        dest.writeString(this.premiumUrl);
    }

    protected Premium(Parcel in) {
        this.id = in.readLong();
        this.premium = in.readInt();
        this.premiumUrl = in.readString();
    }

    public static final Parcelable.Creator<Premium> CREATOR = new Parcelable.Creator<Premium>() {
        @Override
        public Premium createFromParcel(Parcel source) {
            return new Premium(source);
        }

        @Override
        public Premium[] newArray(int size) {
            return new Premium[size];
        }
    };
}
