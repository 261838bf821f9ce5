/*
 * Butter Knife binding for the year row holder. The constructor finds the required
 * tv_year_of_birth TextView in the row view and stores it on the holder. unbind() clears that
 * field and throws IllegalStateException if it is called a second time.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class UserFormActivity$YearAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserFormActivity.YearAdapter.ViewHolder target;

  public UserFormActivity$YearAdapter$ViewHolder_ViewBinding(
      UserFormActivity.YearAdapter.ViewHolder target, View source) {
    this.target = target;

    target.yearOfBirthTextView = Utils.findRequiredViewAsType(source, R.id.tv_year_of_birth, "field 'yearOfBirthTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UserFormActivity.YearAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearOfBirthTextView = null;
  }
}
