/*
 * Connects an EventDetailsActivity to its inflated layout. The constructor assigns the activity's
 * view fields by id and fails on a missing or mistyped view, except for the bottom advertisement
 * container, which may be absent. Five views also get click listeners that call the activity's
 * handlers. Four of those five are also activity fields, and all five are kept in this binding
 * too. unbind nulls the fields, detaches the listeners through the references kept here, then
 * defers to BaseActivity_ViewBinding; a second call throws.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.quaralio.android.R;

public class EventDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private EventDetailsActivity target;

  /**
   * The same view as target.notifySquadTextView, held separately because unbind nulls the activity
   * field before removing this listener.
   */
  private View notifySquadView;

  private View notifyPayersView;

  /**
   * The same view as target.statisticsContainerRelativeLayout, held for the same reason as
   * notifySquadView.
   */
  private View statisticsContainerView;

  /**
   * The only clickable view with no matching activity field, so this is its sole reference in the
   * binding.
   */
  private View seeAllLabelView;

  private View voteLabelView;

  /**
   * Expects source to contain every id looked up below; target is final because the anonymous
   * listeners capture it.
   */
  public EventDetailsActivity_ViewBinding(final EventDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that needs both a field and a listener, so each such id is looked up
    // only once.
    View view;
    // findRequiredViewAsType throws if the id is not in source or the view is not of the given
    // class; the quoted description names the field in the message.
    target.eventDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_event_date, "field 'eventDateTextView'", TextView.class);
    target.eventTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_event_type, "field 'eventTypeTextView'", TextView.class);
    target.gameHeaderContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_game_header_container, "field 'gameHeaderContainerRelativeLayout'", RelativeLayout.class);
    target.hostNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'hostNameTextView'", TextView.class);
    target.opponentNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_opponent_name, "field 'opponentNameTextView'", TextView.class);
    target.hostCrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_host_crest, "field 'hostCrestImageView'", ImageView.class);
    target.opponentCrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_opponent_crest, "field 'opponentCrestImageView'", ImageView.class);
    target.eventTitleContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_event_title_container, "field 'eventTitleContainerLinearLayout'", LinearLayout.class);
    target.canceledEventIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_canceled_event, "field 'canceledEventIconImageView'", ImageView.class);
    target.eventTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_event_title, "field 'eventTitleTextView'", TextView.class);
    target.venueContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_venue_container, "field 'venueContainerLinearLayout'", LinearLayout.class);
    target.venueTextView = Utils.findRequiredViewAsType(source, R.id.tv_venue, "field 'venueTextView'", TextView.class);
    target.addressContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_address_container, "field 'addressContainerLinearLayout'", LinearLayout.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTextView'", TextView.class);
    target.meetupContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_meeting_container, "field 'meetupContainerLinearLayout'", LinearLayout.class);
    target.meetupTextView = Utils.findRequiredViewAsType(source, R.id.tv_meeting, "field 'meetupTextView'", TextView.class);
    target.teamNameContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_team_name_container, "field 'teamNameContainerLinearLayout'", LinearLayout.class);
    target.teamNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_team_name, "field 'teamNameTextView'", TextView.class);
    // The description names both the field and the method, so a missing tv_notify_squad reports
    // both uses at once.
    view = Utils.findRequiredView(source, R.id.tv_notify_squad, "field 'notifySquadTextView' and method 'notifySquadClicked'");
    // castView checks the view already found against TextView instead of searching source again.
    target.notifySquadTextView = Utils.castView(view, R.id.tv_notify_squad, "field 'notifySquadTextView'", TextView.class);
    notifySquadView = view;
    // The debouncing listener drops a click that comes before clicks are re-enabled after the
    // previous one, so a double tap runs notifySquadClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.notifySquadClicked();
      }
    });
    // tv_notify_payers follows the same find-then-cast pattern; its handler, like
    // notifySquadClicked, takes no view argument.
    view = Utils.findRequiredView(source, R.id.tv_notify_payers, "field 'notifyPayersTextView' and method 'notifyPayersClicked'");
    target.notifyPayersTextView = Utils.castView(view, R.id.tv_notify_payers, "field 'notifyPayersTextView'", TextView.class);
    notifyPayersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.notifyPayersClicked();
      }
    });
    // Plain field bindings resume here; only ids looked up with findRequiredView get listeners.
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.tv_notification, "field 'notificationTextView'", TextView.class);
    target.collectedPaymentsContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_collected_payments_container, "field 'collectedPaymentsContainerRelativeLayout'", RelativeLayout.class);
    target.paymentsCollectedTextView = Utils.findRequiredViewAsType(source, R.id.tv_payments_collected, "field 'paymentsCollectedTextView'", TextView.class);
    target.managePayersTextView = Utils.findRequiredViewAsType(source, R.id.tv_manage_payers, "field 'managePayersTextView'", TextView.class);
    // The whole statistics container is the tap target for viewLineupClicked, not only
    // viewLineupTextView, which is bound a few lines below.
    view = Utils.findRequiredView(source, R.id.rl_statistics_container, "field 'statisticsContainerRelativeLayout' and method 'viewLineupClicked'");
    target.statisticsContainerRelativeLayout = Utils.castView(view, R.id.rl_statistics_container, "field 'statisticsContainerRelativeLayout'", RelativeLayout.class);
    statisticsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewLineupClicked();
      }
    });
    target.acceptedCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_accepted_count, "field 'acceptedCountTextView'", TextView.class);
    target.declinedCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_declined_count, "field 'declinedCountTextView'", TextView.class);
    target.unrespondedCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_unresponded_count, "field 'unrespondedCountTextView'", TextView.class);
    target.viewLineupTextView = Utils.findRequiredViewAsType(source, R.id.tv_view_lineup, "field 'viewLineupTextView'", TextView.class);
    target.memberNotificationStatusContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_member_notification_status_container, "field 'memberNotificationStatusContainerLinearLayout'", LinearLayout.class);
    target.memberNotificationStatusTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_notification_status, "field 'memberNotificationStatusTextView'", TextView.class);
    target.memberNotificationStatusIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_member_notification_status_icon, "field 'memberNotificationStatusIconImageView'", ImageView.class);
    target.acceptDeclineContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_accept_decline_container, "field 'acceptDeclineContainerLinearLayout'", LinearLayout.class);
    target.declineEventContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_decline_event_container, "field 'declineEventContainerLinearLayout'", LinearLayout.class);
    target.acceptEventContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_accept_event_container, "field 'acceptEventContainerLinearLayout'", LinearLayout.class);
    target.addressLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_address_label, "field 'addressLabelTextView'", TextView.class);
    target.mapContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_map_container, "field 'mapContainerFrameLayout'", FrameLayout.class);
    target.notesLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_notes_label, "field 'notesLabelTextView'", TextView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'notesTextView'", TextView.class);
    target.acceptedLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_accepted_label, "field 'acceptedLabelTextView'", TextView.class);
    // Both recycler fields use the androidx RecyclerView class, so the layout must use that class
    // for the type check to pass.
    target.acceptedMembersRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_accepted_members, "field 'acceptedMembersRecyclerView'", RecyclerView.class);
    target.llPlayerGameLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_player_game, "field 'llPlayerGameLinearLayout'", LinearLayout.class);
    target.tvPlayerGameLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_player_game_label, "field 'tvPlayerGameLabelTextView'", TextView.class);
    // Same pattern as tv_notify_squad: tv_vote_label is both a field and the tap target for
    // openVotingScreen.
    view = Utils.findRequiredView(source, R.id.tv_vote_label, "field 'tvVoteLabelTextView' and method 'openVotingScreen'");
    target.tvVoteLabelTextView = Utils.castView(view, R.id.tv_vote_label, "field 'tvVoteLabelTextView'", TextView.class);
    voteLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // ButterKnife's debounce flag is shared by all DebouncingOnClickListener instances, so a
        // tap here right after a tap on another bound view is also ignored.
        target.openVotingScreen();
      }
    });
    target.llSeeAllMemberLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_see_all_member, "field 'llSeeAllMemberLinearLayout'", LinearLayout.class);
    target.rvMemberGroupsRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_member_groups, "field 'rvMemberGroupsRecycleView'", RecyclerView.class);
    target.memberTempRelativeLayout = Utils.findRequiredViewAsType(source, R.id.member_temp, "field 'memberTempRelativeLayout'", RelativeLayout.class);
    target.llClubMemberAvatarNewRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_club_member_avatar_new, "field 'llClubMemberAvatarNewRelativeLayout'", RelativeLayout.class);
    target.tvClubMemberNameTempTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_member_name_temp, "field 'tvClubMemberNameTempTextView'", TextView.class);
    target.tvStarIconTextView = Utils.findRequiredViewAsType(source, R.id.tv_star_icon, "field 'tvStarIconTextView'", TextView.class);
    target.tvNoVotesLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_votes_label, "field 'tvNoVotesLabelTextView'", TextView.class);
    target.opponentTeamNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_opponent_team_name, "field 'opponentTeamNameTextView'", TextView.class);
    // findOptionalViewAsType leaves the field null when fl_advertisement_container_bottom is
    // absent from this layout, so the activity has to check for null before use; a present view of
    // another class still fails.
    target.advertisementContainerFrameLayoutBottom = Utils.findOptionalViewAsType(source, R.id.fl_advertisement_container_bottom, "field 'advertisementContainerFrameLayoutBottom'", FrameLayout.class);
    // Looked up after all field bindings; a missing tv_see_all_label still fails the bind even
    // though no field depends on it.
    view = Utils.findRequiredView(source, R.id.tv_see_all_label, "method 'openChoosePlayer'");
    seeAllLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // openChoosePlayer takes no arguments, so the clicked view is not passed on.
        target.openChoosePlayer();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local so its fields can still be nulled after this.target is cleared.
    EventDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail at the check above instead
    // of nulling fields twice.
    this.target = null;

    // After this block the activity sees null in every field bound above, so code running after
    // unbind must not touch them.
    target.eventDateTextView = null;
    target.eventTypeTextView = null;
    target.gameHeaderContainerRelativeLayout = null;
    target.hostNameTextView = null;
    target.opponentNameTextView = null;
    target.hostCrestImageView = null;
    target.opponentCrestImageView = null;
    target.eventTitleContainerLinearLayout = null;
    target.canceledEventIconImageView = null;
    target.eventTitleTextView = null;
    target.venueContainerLinearLayout = null;
    target.venueTextView = null;
    target.addressContainerLinearLayout = null;
    target.addressTextView = null;
    target.timeTextView = null;
    target.meetupContainerLinearLayout = null;
    target.meetupTextView = null;
    target.teamNameContainerLinearLayout = null;
    target.teamNameTextView = null;
    target.notifySquadTextView = null;
    target.notifyPayersTextView = null;
    target.notificationTextView = null;
    target.collectedPaymentsContainerRelativeLayout = null;
    target.paymentsCollectedTextView = null;
    target.managePayersTextView = null;
    target.statisticsContainerRelativeLayout = null;
    target.acceptedCountTextView = null;
    target.declinedCountTextView = null;
    target.unrespondedCountTextView = null;
    target.viewLineupTextView = null;
    target.memberNotificationStatusContainerLinearLayout = null;
    target.memberNotificationStatusTextView = null;
    target.memberNotificationStatusIconImageView = null;
    target.acceptDeclineContainerLinearLayout = null;
    target.declineEventContainerLinearLayout = null;
    target.acceptEventContainerLinearLayout = null;
    target.addressLabelTextView = null;
    target.mapContainerFrameLayout = null;
    target.notesLabelTextView = null;
    target.notesTextView = null;
    target.acceptedLabelTextView = null;
    target.acceptedMembersRecyclerView = null;
    target.llPlayerGameLinearLayout = null;
    target.tvPlayerGameLabelTextView = null;
    target.tvVoteLabelTextView = null;
    target.llSeeAllMemberLinearLayout = null;
    target.rvMemberGroupsRecycleView = null;
    target.memberTempRelativeLayout = null;
    target.llClubMemberAvatarNewRelativeLayout = null;
    target.tvClubMemberNameTempTextView = null;
    target.tvStarIconTextView = null;
    target.tvNoVotesLabelTextView = null;
    target.opponentTeamNameTextView = null;
    // Nulling works whether or not the optional container was found.
    target.advertisementContainerFrameLayoutBottom = null;

    // Listeners are removed through the binding's own references because the matching activity
    // fields were nulled just above; this also drops each listener's captured reference to the
    // activity.
    notifySquadView.setOnClickListener(null);
    notifySquadView = null;
    notifyPayersView.setOnClickListener(null);
    notifyPayersView = null;
    statisticsContainerView.setOnClickListener(null);
    statisticsContainerView = null;
    voteLabelView.setOnClickListener(null);
    voteLabelView = null;
    seeAllLabelView.setOnClickListener(null);
    seeAllLabelView = null;

    // The base class is released last, the reverse of the constructor, which called it first.
    super.unbind();
  }
}
