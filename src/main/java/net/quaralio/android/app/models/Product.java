/*
 * Holds one SMS bundle from the server together with a selected flag that exists only on the
 * device, and passes both through a Parcel so the flag survives parcelling. It does not extend
 * BaseModel, so it keeps its own id and makes no Resource requests.
 */
package net.quaralio.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A purchasable bundle of SMS texts: quantity texts for price, in the user's currency.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Parcelable {

    @JsonProperty("id")
    private long id;

    /**
     * Kept as the server's string and never parsed into a number here.
     */
    @JsonProperty("price")
    private String price;

    @JsonProperty("quantity")
    private int quantity;

    /**
     * Has no JsonProperty, and its getter has JsonIgnore, which keeps the flag out of JSON in both
     * directions.
     */
    private boolean selected;

    public Product() {
    }

    public long getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    @JsonIgnore
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads id, price, quantity and selected in this same order;
        // selected travels as one byte.
        dest.writeLong(this.id);
        dest.writeString(this.price);
        dest.writeInt(this.quantity);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Product(Parcel in) {
        this.id = in.readLong();
        this.price = in.readString();
        this.quantity = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
