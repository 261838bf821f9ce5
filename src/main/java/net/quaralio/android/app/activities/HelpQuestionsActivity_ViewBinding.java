/*
 * Finds the required ListView with id lv_help_questions in the source view and stores it in the
 * activity's helpQuestionsListView field; unbind clears that field and the stored target, and a
 * second unbind throws IllegalStateException.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ListView;

import net.quaralio.android.R;

public class HelpQuestionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HelpQuestionsActivity target;

  public HelpQuestionsActivity_ViewBinding(HelpQuestionsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.helpQuestionsListView = Utils.findRequiredViewAsType(source, R.id.lv_help_questions, "field 'helpQuestionsListView'", ListView.class);
  }

  @Override
  public void unbind() {
    HelpQuestionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpQuestionsListView = null;

    super.unbind();
  }
}
