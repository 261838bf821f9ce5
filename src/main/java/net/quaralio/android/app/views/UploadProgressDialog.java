/*
 * Upload progress dialog with a title, a message and a progress bar. Title and message can be set
 * at any time: they are kept in fields and copied into the views in onCreate. Once the views are
 * bound, the setters also write to them directly.
 */
package net.quaralio.android.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.quaralio.android.R;

public class UploadProgressDialog extends Dialog {
  private View contentView;
  private String titleText;
  private String messageText;

  @BindView(R.id.tv_title)
  TextView titleTextView;

  @BindView(R.id.tv_message)
  TextView messageTextView;

  @BindView(R.id.pb_upload)
  ProgressBar uploadProgressBar;

  public UploadProgressDialog(Context context) {
    super(context);
  }

  public int getProgress() {
    // Has no null check, so call it only after onCreate has bound the views.
    return uploadProgressBar.getProgress();
  }

  public void setMessageText(String messageText) {
    this.messageText = messageText;
    if(messageTextView != null)
      messageTextView.setText(messageText);
  }

  public void setProgress(int progress) {
    // Before onCreate the value is dropped, because progress is not stored anywhere.
    if(uploadProgressBar != null)
      uploadProgressBar.setProgress(progress);
  }

  public void setTitleText(String titleText) {
    this.titleText = titleText;
    if(titleTextView != null)
      titleTextView.setText(titleText);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    contentView = getLayoutInflater().inflate(R.layout.dialog_upload_progress, null);
    ButterKnife.bind(this, contentView);

    if(titleText != null)
      titleTextView.setText(titleText);
    if(messageText != null)
      messageTextView.setText(messageText);

    // The content fills the dialog window in both directions.
    ViewGroup.LayoutParams rootViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    setContentView(contentView, rootViewParams);

    super.onCreate(savedInstanceState);
  }
}
