/*
 * Binds the banner container of an AdvertisementPagerAdapter banner row. The constructor finds the
 * frame layout by id and stores it in the holder. unbind clears the holder reference and that
 * field.
 */
package net.quaralio.android.app.adapters;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class AdvertisementPagerAdapter$BannerItemHolder_ViewBinding implements Unbinder {
  private AdvertisementPagerAdapter.BannerItemHolder target;

  public AdvertisementPagerAdapter$BannerItemHolder_ViewBinding(
      AdvertisementPagerAdapter.BannerItemHolder target, View source) {
    this.target = target;

    target.bannerAdvertisementContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_banner_advertisement_container, "field 'bannerAdvertisementContainerFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AdvertisementPagerAdapter.BannerItemHolder target = this.target;
    // A repeated unbind throws, so each binder is released at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerAdvertisementContainerFrameLayout = null;
  }
}
