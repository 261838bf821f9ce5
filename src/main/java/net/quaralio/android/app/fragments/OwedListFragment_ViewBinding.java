/*
 * Binds an OwedListFragment's list view and empty-state view from its inflated layout on top of
 * the base fragment binding, and clears both again on unbind.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class OwedListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private OwedListFragment target;

  public OwedListFragment_ViewBinding(OwedListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no listView id or if that view is not a ListView; the quoted text
    // goes into the error message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // Unlike listView, this plain lookup does not check for the view, so emptyState is null when
    // the layout has no emptystate id.
    target.emptyState = source.findViewById(R.id.emptystate);
  }

  @Override
  public void unbind() {
    OwedListFragment target = this.target;
    // A second unbind throws here because target was set to null by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.listView = null;
    target.emptyState = null;

    super.unbind();
  }
}
