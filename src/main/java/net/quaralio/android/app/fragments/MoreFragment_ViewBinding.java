/*
 * Connects MoreFragment's fields and click handlers to views found in the inflated layout, and
 * undoes that on unbind. The constructor looks up each required view, assigns it to the fragment
 * and attaches click listeners that call onOptionClicked, deleteTeamClicked and showMemberProfile.
 * unbind clears those fields and listeners before handing off to the base binding.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class MoreFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MoreFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View optionContainerView;

  private View deleteTeamContainerView;

  private View memberProfileView;

  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    super(target, source);

    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'nameTextView'", TextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_member_image, "field 'avatarImageView'", ImageView.class);
    View view;
    // One lookup serves both the field and the handler, and the description names both in the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.ll_option_container, "field 'optionContainerLinearLayout' and method 'onOptionClicked'");
    target.optionContainerLinearLayout = Utils.castView(view, R.id.ll_option_container, "field 'optionContainerLinearLayout'", LinearLayout.class);
    optionContainerView = view;
    // The debouncing listener drops a tap that follows another too quickly, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionClicked(p0);
      }
    });
    target.optionLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_option_label, "field 'optionLabelTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete_team_container, "field 'deleteTeamContainerLinearLayout' and method 'deleteTeamClicked'");
    target.deleteTeamContainerLinearLayout = Utils.castView(view, R.id.ll_delete_team_container, "field 'deleteTeamContainerLinearLayout'", LinearLayout.class);
    deleteTeamContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteTeamClicked();
      }
    });
    // Bound as a plain View, so no cast is checked.
    target.deletingTeamView = Utils.findRequiredView(source, R.id.tv_deleting_team, "field 'deletingTeamView'");
    // The profile container has a click handler but no field in the fragment.
    view = Utils.findRequiredView(source, R.id.rl_member_profile_container, "method 'showMemberProfile'");
    memberProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMemberProfile(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    // A second unbind throws rather than clearing already-cleared bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.avatarImageView = null;
    target.optionContainerLinearLayout = null;
    target.optionLabelTextView = null;
    target.deleteTeamContainerLinearLayout = null;
    target.deletingTeamView = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    optionContainerView.setOnClickListener(null);
    optionContainerView = null;
    deleteTeamContainerView.setOnClickListener(null);
    deleteTeamContainerView = null;
    memberProfileView.setOnClickListener(null);
    memberProfileView = null;

    super.unbind();
  }
}
