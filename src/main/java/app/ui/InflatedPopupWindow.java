/*
 * Inflates a layout into a focusable popup and shows it as soon as it is built. No reference to
 * the popup is kept, so the close button, which the layout must contain, is the in-layout way to
 * dismiss it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quaralio.android.R;

public class InflatedPopupWindow {

    /**
     * Defaults smsLabel to false.
     */
    public InflatedPopupWindow(Activity activity, int resource, int width, int height) { this(activity, resource, width, height, false); }

    public InflatedPopupWindow(Activity activity, int resource, int width, int height, boolean smsLabel) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(resource, null);
        // For the lineup popup without smsLabel, the sms_and_label string is removed from
        // textView2's text.
        if (resource == R.layout.lineup_popup && !smsLabel) {
            TextView view = (TextView) layout.findViewById(R.id.textView2);
            view.setText(view.getText().toString().replace(activity.getString(R.string.sms_and_label), ""));
        }
        final PopupWindow popup = new PopupWindow(activity);
        popup.setContentView(layout);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        // Centered on the window, shifted 30 pixels right and down.
        popup.showAtLocation(layout, Gravity.CENTER, 30, 30);
        Button closeButton = (Button) layout.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the window when clicked
                popup.dismiss();
            }
        });
    }

}
