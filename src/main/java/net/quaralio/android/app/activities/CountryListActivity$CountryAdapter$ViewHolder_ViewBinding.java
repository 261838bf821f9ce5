/*
 * Links a country row's ViewHolder to the name text and chevron image inside one inflated row, and
 * unbind unlinks them.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class CountryListActivity$CountryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryListActivity.CountryAdapter.ViewHolder target;

  public CountryListActivity$CountryAdapter$ViewHolder_ViewBinding(CountryListActivity.CountryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Required lookups throw if the row layout lacks either id, so a wrong layout fails as soon as
    // the first row is inflated.
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'tvCountryName'", TextView.class);
    target.ivChevronRightBlue = Utils.findRequiredViewAsType(source, R.id.iv_chevron_right_blue, "field 'ivChevronRightBlue'", ImageView.class);
  }

  @Override
  public void unbind() {
    CountryListActivity.CountryAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountryName = null;
    target.ivChevronRightBlue = null;
  }
}
