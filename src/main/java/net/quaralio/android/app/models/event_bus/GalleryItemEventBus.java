/*
 * Pairs a Gallery item with an integer action code and can be passed as a Parcelable. The item is
 * written first and the action second, and the Parcel constructor reads them in that same order.
 */
package net.quaralio.android.app.models.event_bus;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaralio.android.app.models.Gallery;

public class GalleryItemEventBus implements Parcelable {
  private Gallery item;
  /**
   * Defaults to 0 with the no-argument constructor, which matches no defined constant;
   * ACTION_DELETE (1) is the only code declared here.
   */
  private int action;

  public static final int ACTION_DELETE = 1;

  public GalleryItemEventBus() {
  }

  public static int getActionDelete() {
    return ACTION_DELETE;
  }

  public int getAction() {
    return action;
  }

  public Gallery getItem() {
    return item;
  }

  public void setAction(int action) {
    this.action = action;
  }

  public void setItem(Gallery item) {
    this.item = item;
  }

  public GalleryItemEventBus(int action, Gallery item) {
    this.action = action;
    this.item = item;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Gallery is written with writeParcelable, so it must itself be Parcelable and is read
    // back with Gallery's class loader.
    dest.writeParcelable(this.item, flags);
    dest.writeInt(this.action);
  }

  protected GalleryItemEventBus(Parcel in) {
    this.item = in.readParcelable(Gallery.class.getClassLoader());
    this.action = in.readInt();
  }

  public static final Creator<GalleryItemEventBus> CREATOR = new Creator<GalleryItemEventBus>() {
    @Override
    public GalleryItemEventBus createFromParcel(Parcel source) {
      return new GalleryItemEventBus(source);
    }

    @Override
    public GalleryItemEventBus[] newArray(int size) {
      return new GalleryItemEventBus[size];
    }
  };
}
