/*
 * Jackson model for a JSON response that holds a list of Prediction entries and a status string,
 * and it can also travel as a Parcelable. writeToParcel writes the list and then the status, and
 * the Parcel constructor reads them in that order, using Prediction.CREATOR for each element.
 */
package net.quaralio.android.app.models.googleApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaceSearch implements Parcelable {

  @JsonProperty("predictions")
  private ArrayList<Prediction> predictions;
  @JsonProperty("status")
  private String status;

  public PlaceSearch() {
  }

  public ArrayList<Prediction> getPredictions() {
    return predictions;
  }

  public String getStatus() {
    return status;
  }

  public void setPredictions(ArrayList<Prediction> predictions) {
    this.predictions = predictions;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null list is written as null and read back as null by createTypedArrayList, not as an
    // empty list.
    dest.writeTypedList(predictions);
    dest.writeString(status);
  }

  protected PlaceSearch(Parcel in) {
    // Each element is rebuilt through Prediction's own Parcel constructor, so this class depends
    // on that constructor's field order.
    this.predictions = in.createTypedArrayList(Prediction.CREATOR);
    this.status = in.readString();
  }

  public static final Parcelable.Creator<PlaceSearch> CREATOR = new Parcelable.Creator<PlaceSearch>() {
    @Override
    public PlaceSearch createFromParcel(Parcel source) {
      return new PlaceSearch(source);
    }

    @Override
    public PlaceSearch[] newArray(int size) {
      return new PlaceSearch[size];
    }
  };
}
