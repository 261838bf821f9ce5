/*
 * Binds UploadProgressDialog's title, message and progress bar fields to the required views with
 * ids tv_title, tv_message and pb_upload in the inflated layout, and clears all three fields on
 * unbind.
 */
package net.quaralio.android.app.views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class UploadProgressDialog_ViewBinding implements Unbinder {
  private UploadProgressDialog target;

  public UploadProgressDialog_ViewBinding(UploadProgressDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'messageTextView'", TextView.class);
    target.uploadProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_upload, "field 'uploadProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UploadProgressDialog target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.messageTextView = null;
    target.uploadProgressBar = null;
  }
}
