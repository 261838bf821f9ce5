/*
 * Connects an event-row view holder to the widgets of its row layout: the constructor looks up
 * each widget by resource id and stores it in the matching holder field, and unbind later clears
 * those same fields. The holder's constructor calls ButterKnife.bind, which creates this object,
 * so every field is set before the holder fills a row. unbind may run only once per binding.
 */
package net.quaralio.android.app.adapters.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

/**
 * Implements ButterKnife's Unbinder so whoever calls ButterKnife.bind gets a handle that can undo
 * the binding; the event holder drops the handle that bind returns.
 */
public class AllEventsAdapter$EventViewHolder_ViewBinding  implements Unbinder {
  /**
   * Holder whose fields are written here; set in the constructor and set to null by unbind, which
   * uses that null to detect a second call.
   */
  private net.quaralio.android.app.adapters.club.AllEventsAdapter.EventViewHolder target;

  /**
   * Each lookup searches the source view's hierarchy for the id and casts the result to the given
   * widget class. If an id is absent or the view has another type, ButterKnife throws an exception
   * whose message includes the quoted field description. A layout that drops any of these views
   * therefore fails when the holder is built, not when the row is first filled.
   */
  public AllEventsAdapter$EventViewHolder_ViewBinding(net.quaralio.android.app.adapters.club.AllEventsAdapter.EventViewHolder target, View source) {
    this.target = target;

    // Each assignment depends only on its own id, so the order carries no meaning; a view added to
    // the holder needs a matching line here and a matching line in unbind.
    target.mainContentLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_content, "field 'mainContentLinearLayout'", LinearLayout.class);
    target.detailsContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_details_container, "field 'detailsContainerRelativeLayout'", RelativeLayout.class);
    target.eventDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_event_date, "field 'eventDateTextView'", TextView.class);
    target.eventTypeTextView = Utils.findRequiredViewAsType(source, R.id.tv_event_type, "field 'eventTypeTextView'", TextView.class);
    target.canceledEventImageView = Utils.findRequiredViewAsType(source, R.id.iv_canceled_event, "field 'canceledEventImageView'", ImageView.class);
    target.venueTextView = Utils.findRequiredViewAsType(source, R.id.tv_venue, "field 'venueTextView'", TextView.class);
    target.addressContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_address_container, "field 'addressContainerLinearLayout'", LinearLayout.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTextView'", TextView.class);
    target.teamNameContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_team_name_container, "field 'teamNameContainerLinearLayout'", LinearLayout.class);
    target.teamNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_team_name, "field 'teamNameTextView'", TextView.class);
    target.notifySquadContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_notify_squad_container, "field 'notifySquadContainerLinearLayout'", LinearLayout.class);
    target.notifySquadTextView = Utils.findRequiredViewAsType(source, R.id.tv_notify_squad, "field 'notifySquadTextView'", TextView.class);
    target.statisticsContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_statistics_container, "field 'statisticsContainerRelativeLayout'", RelativeLayout.class);
    target.viewLineupTextView = Utils.findRequiredViewAsType(source, R.id.tv_view_lineup, "field 'viewLineupTextView'", TextView.class);
    target.acceptedCountView = Utils.findRequiredViewAsType(source, R.id.tv_accept_count, "field 'acceptedCountView'", TextView.class);
    target.declinedCountView = Utils.findRequiredViewAsType(source, R.id.tv_decline_count, "field 'declinedCountView'", TextView.class);
    target.unrespondedCountView = Utils.findRequiredViewAsType(source, R.id.tv_unresponded_count, "field 'unrespondedCountView'", TextView.class);
    target.acceptDeclineContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_accept_decline_container, "field 'acceptDeclineContainerLinearLayout'", LinearLayout.class);
    target.declineEventContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_decline_event_container, "field 'declineEventContainerLinearLayout'", LinearLayout.class);
    target.acceptEventContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_accept_event_container, "field 'acceptEventContainerLinearLayout'", LinearLayout.class);
    target.memberNotificationStatusContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_member_notification_status_container, "field 'memberNotificationStatusContainerLinearLayout'", LinearLayout.class);
    target.memberNotificationStatusIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_member_notification_status_icon, "field 'memberNotificationStatusIconImageView'", ImageView.class);
    target.memberNotificationStatusTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_notification_status, "field 'memberNotificationStatusTextView'", TextView.class);
    target.paymentDetailsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_payment_details, "field 'paymentDetailsLinearLayout'", LinearLayout.class);
    target.notifyPayersTextView = Utils.findRequiredViewAsType(source, R.id.tv_notify_payers, "field 'notifyPayersTextView'", TextView.class);
    target.collectedPaymentsContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_collected_payments_container, "field 'collectedPaymentsContainerRelativeLayout'", RelativeLayout.class);
    target.paymentsCollectedLabel = Utils.findRequiredViewAsType(source, R.id.tv_payments_collected_label, "field 'paymentsCollectedLabel'", TextView.class);
    target.paymentsCollectedTextView = Utils.findRequiredViewAsType(source, R.id.tv_payments_collected, "field 'paymentsCollectedTextView'", TextView.class);
    target.managePayersTextView = Utils.findRequiredViewAsType(source, R.id.tv_manage_payers, "field 'managePayersTextView'", TextView.class);
    target.notifyPayersLinearLayout = Utils.findRequiredViewAsType(source, R.id.lly_notify_payers, "field 'notifyPayersLinearLayout'", LinearLayout.class);
    // tv_time and tv_event_time both end up holding the event's start time, because the holder
    // writes the same formatted value into each.
    target.eventTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_event_time, "field 'eventTimeTextView'", TextView.class);
    target.eventStatusImageView = Utils.findRequiredViewAsType(source, R.id.iv_event_status, "field 'eventStatusImageView'", ImageView.class);
  }

  /**
   * Drops the holder's references to its row views; a second call throws IllegalStateException
   * instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    // Copying the field to a local before clearing it lets the null check reject repeat calls
    // while the rest of the method still reaches the holder.
    net.quaralio.android.app.adapters.club.AllEventsAdapter.EventViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so after unbind the holder's view fields
    // are null and filling that holder again would throw NullPointerException.
    target.mainContentLinearLayout = null;
    target.detailsContainerRelativeLayout = null;
    target.eventDateTextView = null;
    target.eventTypeTextView = null;
    target.canceledEventImageView = null;
    target.venueTextView = null;
    target.addressContainerLinearLayout = null;
    target.addressTextView = null;
    target.timeTextView = null;
    target.teamNameContainerLinearLayout = null;
    target.teamNameTextView = null;
    target.notifySquadContainerLinearLayout = null;
    target.notifySquadTextView = null;
    target.statisticsContainerRelativeLayout = null;
    target.viewLineupTextView = null;
    target.acceptedCountView = null;
    target.declinedCountView = null;
    target.unrespondedCountView = null;
    target.acceptDeclineContainerLinearLayout = null;
    target.declineEventContainerLinearLayout = null;
    target.acceptEventContainerLinearLayout = null;
    target.memberNotificationStatusContainerLinearLayout = null;
    target.memberNotificationStatusIconImageView = null;
    target.memberNotificationStatusTextView = null;
    target.paymentDetailsLinearLayout = null;
    target.notifyPayersTextView = null;
    target.collectedPaymentsContainerRelativeLayout = null;
    target.paymentsCollectedLabel = null;
    target.paymentsCollectedTextView = null;
    target.managePayersTextView = null;
    target.notifyPayersLinearLayout = null;
    target.eventTimeTextView = null;
    target.eventStatusImageView = null;
  }
}
