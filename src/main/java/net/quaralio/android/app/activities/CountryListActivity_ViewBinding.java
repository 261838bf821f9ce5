/*
 * Adds the country list view to the BaseActivity bindings. Construction binds the base views
 * first, and unbind clears the list before handing over to the base unbind.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ListView;

import net.quaralio.android.R;

public class CountryListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CountryListActivity target;

  public CountryListActivity_ViewBinding(CountryListActivity target, View source) {
    super(target, source);
    this.target = target;

    // This lookup is required, so a layout without the list fails at bind time.
    target.lvCountries = Utils.findRequiredViewAsType(source, R.id.lv_countries, "field 'lvCountries'", ListView.class);
  }

  @Override
  public void unbind() {
    CountryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCountries = null;

    super.unbind();
  }
}
