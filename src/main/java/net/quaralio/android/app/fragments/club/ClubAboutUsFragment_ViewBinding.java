/*
 * Connects the about-us fragment's fourteen view fields to the inflated layout and wires three
 * debounced click targets. Those targets are the club image, the see-more text and the edit
 * container, which is found only for its click and never stored on the fragment. Each view that
 * has a click handler is also kept here, so unbind can detach its listener after the fragment's
 * fields are cleared. unbind clears all fourteen fields, removes the three listeners, and throws
 * if it is called a second time.
 */
package net.quaralio.android.app.fragments.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;
import net.quaralio.android.app.views.HTMLView;

public class ClubAboutUsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ClubAboutUsFragment target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View clubImageView;

  private View editContainerView;

  private View seeMoreView;

  @UiThread
  public ClubAboutUsFragment_ViewBinding(final ClubAboutUsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.noDataLoadedContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_data_not_loaded_container, "field 'noDataLoadedContainerLinearLayout'", LinearLayout.class);
    target.descriptionEmptyStateHasPermissionsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_description_empty_state_has_permission, "field 'descriptionEmptyStateHasPermissionsLinearLayout'", LinearLayout.class);
    target.descriptionEmptyStateNoPermissionsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_description_empty_state_no_permission, "field 'descriptionEmptyStateNoPermissionsLinearLayout'", LinearLayout.class);
    target.aboutUsContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_club_about_us_container, "field 'aboutUsContainerLinearLayout'", LinearLayout.class);
    target.crestCardView = Utils.findRequiredViewAsType(source, R.id.cv_crest, "field 'crestCardView'", CardView.class);
    target.imageAndColorsContainer = Utils.findRequiredViewAsType(source, R.id.ll_image_and_colors_container, "field 'imageAndColorsContainer'", LinearLayout.class);
    target.clubNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_name, "field 'clubNameTextView'", TextView.class);
    target.sportTextView = Utils.findRequiredViewAsType(source, R.id.tv_sport, "field 'sportTextView'", TextView.class);
    // This view serves as both a field and a click target. It is looked up once, cast for the
    // field and kept here.
    view = Utils.findRequiredView(source, R.id.iv_club_image, "field 'clubImageImageView' and method 'clubImageClicked'");
    target.clubImageImageView = Utils.castView(view, R.id.iv_club_image, "field 'clubImageImageView'", ImageView.class);
    clubImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clubImageClicked();
      }
    });
    // Plain View fields need no cast, so the untyped lookup is enough.
    target.backgroundColorPrimaryView = Utils.findRequiredView(source, R.id.v_background_color_primary, "field 'backgroundColorPrimaryView'");
    target.backgroundColorSecondaryView = Utils.findRequiredView(source, R.id.v_background_color_secondary, "field 'backgroundColorSecondaryView'");
    target.descriptionHTMLView = Utils.findRequiredViewAsType(source, R.id.htmlv_description, "field 'descriptionHTMLView'", HTMLView.class);
    target.editFooterView = Utils.findRequiredView(source, R.id.layout_edit_footer, "field 'editFooterView'");
    view = Utils.findRequiredView(source, R.id.tv_see_more, "field 'seeMoreTextView' and method 'seeMoreClicked'");
    target.seeMoreTextView = Utils.castView(view, R.id.tv_see_more, "field 'seeMoreTextView'", TextView.class);
    seeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeMoreClicked();
      }
    });
    // The edit container is bound only for its click. The fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.ll_edit_container, "method 'editClicked'");
    editContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClubAboutUsFragment target = this.target;
    // The cleared target marks this binding as used. A repeat call fails instead of dereferencing
    // null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataLoadedContainerLinearLayout = null;
    target.descriptionEmptyStateHasPermissionsLinearLayout = null;
    target.descriptionEmptyStateNoPermissionsLinearLayout = null;
    target.aboutUsContainerLinearLayout = null;
    target.crestCardView = null;
    target.imageAndColorsContainer = null;
    target.clubNameTextView = null;
    target.sportTextView = null;
    target.clubImageImageView = null;
    target.backgroundColorPrimaryView = null;
    target.backgroundColorSecondaryView = null;
    target.descriptionHTMLView = null;
    target.editFooterView = null;
    target.seeMoreTextView = null;

    // Detaching the listeners stops clicks on views that may still be attached from reaching the
    // released fragment.
    clubImageView.setOnClickListener(null);
    clubImageView = null;
    seeMoreView.setOnClickListener(null);
    seeMoreView = null;
    editContainerView.setOnClickListener(null);
    editContainerView = null;

    super.unbind();
  }
}
