/*
 * Finds each of the squad fragment's bound views in the inflated layout by id and assigns it to
 * the matching field. The tutorial bar and the filter container also get click listeners that call
 * showHelp and filterClicked. A required view that is missing fails at bind time. unbind reverses
 * this: it clears the fields and listeners and throws if it is called a second time.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quaralio.android.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SquadFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which uses it to detect a second unbind.
   */
  private SquadFragment target;

  /**
   * Both views are kept so that unbind can remove their click listeners.
   */
  private View tutorialView;
  private View filterContainerView;

  public SquadFragment_ViewBinding(final SquadFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.squadListView = Utils.findRequiredViewAsType(source, R.id.lv_squad, "field 'squadListView'", ListView.class);
    // A single lookup serves both the field and the click method; the description names both for
    // the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.rl_tutorial, "field 'tutorialRelativeLayout' and method 'showHelp'");
    target.tutorialRelativeLayout = Utils.castView(view, R.id.rl_tutorial, "field 'tutorialRelativeLayout'", RelativeLayout.class);
    tutorialView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap opens the help popup only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHelp(v);
      }
    });
    target.moveAllButton = Utils.findRequiredViewAsType(source, R.id.bt_move_all, "field 'moveAllButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.rl_squad_filter_container, "field 'filterContainerRelativeLayout' and method 'filterClicked'");
    target.filterContainerRelativeLayout = Utils.castView(view, R.id.rl_squad_filter_container, "field 'filterContainerRelativeLayout'", RelativeLayout.class);
    filterContainerView = view;
    // Debounced in the same way, so a double tap does not start the group selection screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterClicked();
      }
    });
    target.filterTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'filterTextView'", TextView.class);
    target.noMembersFilteredContainer = Utils.findRequiredView(source, R.id.v_no_members_filtered_container, "field 'noMembersFilteredContainer'");
    target.emptyStateTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty_state_title, "field 'emptyStateTitleTextView'", TextView.class);
    target.emptyStateMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty_state_message, "field 'emptyStateMessageTextView'", TextView.class);
    target.footerContainerView = Utils.findRequiredView(source, R.id.ll_footer_container, "field 'footerContainerView'");
  }

  @Override
  public void unbind() {
    SquadFragment target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.squadListView = null;
    target.tutorialRelativeLayout = null;
    target.moveAllButton = null;
    target.filterContainerRelativeLayout = null;
    target.filterTextView = null;
    target.noMembersFilteredContainer = null;
    target.emptyStateTitleTextView = null;
    target.emptyStateMessageTextView = null;
    target.footerContainerView = null;

    tutorialView.setOnClickListener(null);
    tutorialView = null;
    filterContainerView.setOnClickListener(null);
    filterContainerView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
