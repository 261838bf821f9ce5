/*
 * Binds ListDialog's listView field to the required ListView with id lv_list in the source view,
 * and sets the field back to null on unbind.
 */
package net.quaralio.android.app.views;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class ListDialog_ViewBinding implements Unbinder {
  private ListDialog target;

  public ListDialog_ViewBinding(ListDialog target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    ListDialog target = this.target;
    // A second unbind throws, since the first one clears target.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
