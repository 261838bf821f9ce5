/*
 * Binds LoaderProgressDialog's indicator field to the required ImageView with id
 * iv_loading_indicator in the inflated layout, and clears the field again on unbind.
 */
package net.quaralio.android.app.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class LoaderProgressDialog_ViewBinding implements Unbinder {
  private LoaderProgressDialog target;

  public LoaderProgressDialog_ViewBinding(LoaderProgressDialog target, View source) {
    this.target = target;

    target.mLoadingIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.iv_loading_indicator, "field 'mLoadingIndicatorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoaderProgressDialog target = this.target;
    // Unbinding twice throws, because the first call sets target to null before it clears the
    // field.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingIndicatorImageView = null;
  }
}
