/*
 * Looks up the list view by id in source and assigns it to filtersListView after the base binding
 * has run; unbind() later clears it.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ListView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;

public class SelectItemsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectItemsActivity target;

  public SelectItemsActivity_ViewBinding(SelectItemsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if lv_filters is missing or is not a ListView, with the field named in the message.
    target.filtersListView = Utils.findRequiredViewAsType(source, R.id.lv_filters, "field 'filtersListView'", ListView.class);
  }

  /**
   * A second call throws IllegalStateException. filtersListView is nulled before super.unbind() runs.
   */
  @Override
  public void unbind() {
    SelectItemsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filtersListView = null;

    super.unbind();
  }
}
