/*
 * Looks up the required time picker inside the given view and assigns it to the holder's
 * timePicker field, without keeping any reference to the holder itself.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TimePicker;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class NewsFormActivity$DateAndTimePickerViewHolder_ViewBinding implements Unbinder {

    public NewsFormActivity$DateAndTimePickerViewHolder_ViewBinding(NewsFormActivity.DateAndTimePickerViewHolder target, View source) {
        TimePicker timePicker = Utils.findRequiredViewAsType(source, R.id.tp_time, "field 'timePicker'", TimePicker.class);
        target.timePicker = timePicker;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
