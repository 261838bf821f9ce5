/*
 * Looks up the view with id lv_payment_categories as a ListView and stores it in the activity's
 * lvCategories field, after the base class has made its own bindings; findRequiredViewAsType
 * throws if that view is missing or has another type.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ListView;

import net.quaralio.android.R;

public class EventFormActivity_ViewBinding extends BaseActivity_ViewBinding {

    private EventFormActivity target;

    public EventFormActivity_ViewBinding(EventFormActivity target, View source) {
        super(target, source);
        this.target = target;

        target.lvCategories = Utils.findRequiredViewAsType(source, R.id.lv_payment_categories, "field 'lvCategories'", ListView.class);
    }

    @Override
    public void unbind() {
        EventFormActivity target = this.target;
        // Clearing target on the first unbind makes a second call throw here. The field is cleared
        // before the base bindings are released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvCategories = null;
        super.unbind();
    }
}
