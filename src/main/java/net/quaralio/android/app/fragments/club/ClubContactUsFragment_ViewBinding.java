/*
 * Connects ClubContactUsFragment to its layout. The constructor looks up each view by id, stores
 * it in the fragment's fields, and attaches debounced click listeners that call the fragment's
 * add, delete and edit handlers. It also keeps the three clicked views so unbind can detach their
 * listeners. unbind clears every field and listener and then calls the base unbind. A second
 * unbind call throws.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class ClubContactUsFragment_ViewBinding extends BaseFragment_ViewBinding{
  /**
   * Set to null by unbind, which marks the binding as already cleared.
   */
  private ClubContactUsFragment target;

  /**
   * The delete and edit views have no field on the fragment, so these references are the only way
   * unbind can reach their listeners.
   */
  private View addContactUsView;
  private View deleteView;
  private View editView;

  public ClubContactUsFragment_ViewBinding(final ClubContactUsFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.aboutUsEmptyStateContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_club_about_us_empty, "field 'aboutUsEmptyStateContainerRelativeLayout'", RelativeLayout.class);
    target.dataValidContainer = Utils.findRequiredViewAsType(source, R.id.ll_data_valid_container, "field 'dataValidContainer'", LinearLayout.class);
    target.emailTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_email_title, "field 'emailTitleTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'emailTextView'", TextView.class);
    target.phoneTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone_title, "field 'phoneTitleTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneTextView'", TextView.class);
    // One view serves as both the addContactUsContainerView field and the click target for
    // addAboutUsClicked.
    view = Utils.findRequiredView(source, R.id.rl_add_contact_us_container, "field 'addContactUsContainerView' and method 'addAboutUsClicked'");
    target.addContactUsContainerView = view;
    addContactUsView = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself after
    // the current one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAboutUsClicked();
      }
    });
    target.editDeleteFooterView = Utils.findRequiredView(source, R.id.layout_edit_delete_footer, "field 'editDeleteFooterView'");
    target.phoneEmailDividerView = Utils.findRequiredView(source, R.id.v_phone_email_divider, "field 'phoneEmailDividerView'");
    // Looked up only for its click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.ll_delete_container, "method 'deleteClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_container, "method 'editClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClubContactUsFragment target = this.target;
    // Reading target into a local first lets this check and the clearing below work on one
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutUsEmptyStateContainerRelativeLayout = null;
    target.dataValidContainer = null;
    target.emailTitleTextView = null;
    target.emailTextView = null;
    target.phoneTitleTextView = null;
    target.phoneTextView = null;
    target.addContactUsContainerView = null;
    target.editDeleteFooterView = null;
    target.phoneEmailDividerView = null;

    // Removing the listeners drops the views' references to the fragment's handlers.
    addContactUsView.setOnClickListener(null);
    addContactUsView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    editView.setOnClickListener(null);
    editView = null;

    super.unbind();
  }
}
