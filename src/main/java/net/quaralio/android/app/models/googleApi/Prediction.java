/*
 * Single prediction entry holding a description and a place ID from JSON, plus a local boolean
 * flag. Jackson ignores the flag, but it is still carried through the Parcel. writeToParcel and
 * the Parcel constructor handle the fields in the order description, place ID, flag. toString
 * returns the description, so anything that displays the object through toString shows that text.
 */
package net.quaralio.android.app.models.googleApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Ignores JSON fields not mapped below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Prediction implements Parcelable {

  @JsonProperty("description")
  private String description;
  @JsonProperty("place_id")
  private String placeId;
  /**
   * Excluded from JSON, so it is only ever set in code (through the setter or the boolean
   * constructor). After deserialization it is false until set.
   */
  @JsonIgnore
  private boolean showPoweredByGoogleLogo;

  public Prediction() {
  }

  public String getDescription() {
    return description;
  }

  public String getPlaceId() {
    return placeId;
  }

  public boolean isShowPoweredByGoogleLogo() {
    return showPoweredByGoogleLogo;
  }

  public void setShowPoweredByGoogleLogo(boolean showPoweredByGoogleLogo) {
    this.showPoweredByGoogleLogo = showPoweredByGoogleLogo;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setPlaceId(String placeId) {
    this.placeId = placeId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.description);
    dest.writeString(this.placeId);
    // The flag is stored as one byte, 1 or 0, and read back as "not zero".
    dest.writeByte(showPoweredByGoogleLogo ? (byte) 1 : (byte) 0);
  }

  @Override
  public String toString() {
    // Returns null when no description was set, for example on an instance built with the boolean
    // constructor.
    return description;
  }

  /**
   * Creates an entry whose description and place ID stay null and which carries only the flag.
   */
  public Prediction(boolean showPoweredByGoogleLogo) {
    this.showPoweredByGoogleLogo = showPoweredByGoogleLogo;
  }

  /**
   * Reads back in the same order writeToParcel writes: description, place ID, then the flag byte.
   */
  protected Prediction(Parcel in) {
    this.description = in.readString();
    this.placeId = in.readString();
    this.showPoweredByGoogleLogo = in.readByte() != 0;
  }

  public static final Parcelable.Creator<Prediction> CREATOR = new Parcelable.Creator<Prediction>() {
    @Override
    public Prediction createFromParcel(Parcel source) {
      return new Prediction(source);
    }

    @Override
    public Prediction[] newArray(int size) {
      return new Prediction[size];
    }
  };
}
