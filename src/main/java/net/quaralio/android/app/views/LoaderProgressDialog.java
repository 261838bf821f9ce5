/*
 * Loading dialog that inflates its own layout, binds the indicator image, gives it an endlessly
 * rotating animation and draws on a transparent window background.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.quaralio.android.R;

public class LoaderProgressDialog extends AlertDialog {
  private View layoutView;

  @BindView(R.id.iv_loading_indicator)
  ImageView mLoadingIndicatorImageView;
  private Animation loadingAnimation;

  public LoaderProgressDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    layoutView = getLayoutInflater().inflate(R.layout.dialog_fragment_loader, null);
    ButterKnife.bind(this, layoutView);

    loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_infinite);
    mLoadingIndicatorImageView.setAnimation(loadingAnimation);

    // The view is handed to AlertDialog before super.onCreate, which is where AlertDialog builds
    // its content from it.
    setView(layoutView);

    Window window = getWindow();
    if(window != null)
      window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    super.onCreate(savedInstanceState);
  }

  @Override
  public void show() {
    // super.show runs onCreate on the first show, so the indicator is bound once it returns; the
    // rotation is attached again on every show.
    super.show();
    if(mLoadingIndicatorImageView != null)
      mLoadingIndicatorImageView.setAnimation(loadingAnimation);
  }
}
