/*
 * Debounces autocomplete filtering: each filtering request replaces the queued one, so only the
 * last text is filtered, 750 ms after the final call.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class DelayedAutoCompleteTextView extends AutoCompleteTextView {

  private final Handler filterHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      // Calls the inherited filtering directly, which bypasses the override so the request is not
      // queued again.
      DelayedAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
    }
  };

  public DelayedAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void performFiltering(CharSequence text, int keyCode) {
    filterHandler.removeMessages(0);
    // The key code travels in arg1 and the text in obj.
    filterHandler.sendMessageDelayed(filterHandler.obtainMessage(0, keyCode, 0, text), 750);
  }
}
