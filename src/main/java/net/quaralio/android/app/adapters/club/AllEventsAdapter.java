/*
 * Shows a paged list of club or team events in a RecyclerView, one row per event with an optional
 * date header, venue, time, response counts, the member's own response and payment details.
 * createCall builds the request for each page, filtered by the club or team id from ClubMembership
 * and TeamMembership. The inherited state (items, dateHeaders, inflater, timeZoneId,
 * clickListener) supplies the loaded events and shared settings. bindContentViewHolder hands each
 * event and its header to EventViewHolder.bind, which sets the row from the event and the
 * canNotify and paymentsEnabled switches and routes taps to the EventActionListener or to a
 * payments screen.
 */
package net.quaralio.android.app.adapters.club;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.session.ModuleContext;
import app.util.ApiClient;
import app.util.BadgeUtils;
import app.util.DateTimeUtils;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.ViewUtil;

import listeners.EventActionListener;

import retrofit2.Call;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.ManagePayersActivity;
import net.quaralio.android.app.activities.SendEventLinkedPaymentActivity;
import net.quaralio.android.app.adapters.EventsAdapter;
import net.quaralio.android.app.adapters.PagedRecyclerAdapter;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

/**
 * Adds two permission switches, one for notifying and one for payments, and a listener that
 * receives the row actions.
 */
public class AllEventsAdapter extends EventsAdapter {
    /**
     * When false, no row shows the notify prompt, and every row takes the response-counts path
     * instead.
     */
    protected boolean canNotify;
    /**
     * Payment details appear only when this is true and the event also carries a payments object.
     */
    protected boolean paymentsEnabled;
    /**
     * May be null or set after construction. bind receives the value current at that moment and
     * its tap handlers capture it, so rows bound before setEventActionListener keep the old value
     * until they are bound again.
     */
    private EventActionListener eventActionListener;
    private ModuleContext eventFilter;
    /**
     * Context from the constructor. Each row uses it for resources and for starting activities,
     * and createCall uses it to build the filter key.
     */
    private Context context2;

    /**
     * timeZoneId goes to the base class and later formats row times; pendingTimeZoneId is stored
     * in an inherited field that createCall reads.
     */
    public AllEventsAdapter(Context context, String timeZoneId, boolean canNotify,
                            boolean paymentsEnabled, String pendingTimeZoneId, ModuleContext eventFilter) {
        super(context, timeZoneId);
        this.context2 = context;
        this.canNotify = canNotify;
        this.paymentsEnabled = paymentsEnabled;
        this.pendingTimeZoneId = pendingTimeZoneId;
        this.eventFilter = eventFilter;
    }

    @Override
    protected int getContentCount(int itemType) {

        return 0;
    }

    @Override
    protected String getAdPlacementName() {

        return "app_events_list";
    }

    /**
     * Every item type gets the same row layout. Inflating against the parent with attachToRoot
     * false gives the row the parent's layout params without adding it, because RecyclerView
     * attaches rows itself.
     */
    @Override
    protected PagedRecyclerAdapter<Event>.ItemViewHolder createContentViewHolder(ViewGroup parent, int itemType) {

        return new EventViewHolder(inflater.inflate(R.layout.item_events_list_row, parent, false));
    }

    @Override
    protected void bindContentViewHolder(PagedRecyclerAdapter<Event>.ItemViewHolder holder, int position) {
        // key stays null when there are no headers or none for this position, and bind then hides
        // the date label; for example, headers only at positions 0 and 4 leave rows 1 to 3 without
        // a date line.
        String key = null;
        if (dateHeaders != null && dateHeaders.get(position) != null) {
            key = dateHeaders.get(position);
        }

        ((EventViewHolder) holder).bind(context2, position, items.get(position), key, eventActionListener);
    }

    public void setEventActionListener(EventActionListener eventActionListener) {
        this.eventActionListener = eventActionListener;
    }

    /**
     * Returns null without building a request when ClubMembership.getClubId() and
     * TeamMembership.getTeamId() are both null. If only one id is set, the call is still built and
     * null is passed for the missing id.
     */
    @Override
    protected Call<ArrayList<Event>> createCall(int page) {
        if (ClubMembership.getClubId() != null || TeamMembership.getTeamId() != null) {
            // The filter key comes from the context and pendingTimeZoneId, so a change to that
            // field affects the next page requested, not pages already loaded.
            return ApiClient.getEventsApi().getEvents(ClubMembership.getClubId(), TeamMembership.getTeamId(), StringUtils.getFilterKey(context2, pendingTimeZoneId), page);
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Row holder for one event. ButterKnife fills its fields once at construction, and they are
     * reused each time the recycled row is bound again.
     */
    public class EventViewHolder extends ItemViewHolder {
        @BindView(R.id.ll_main_content)
        LinearLayout mainContentLinearLayout;
        @BindView(R.id.rl_details_container)
        RelativeLayout detailsContainerRelativeLayout;
        @BindView(R.id.tv_event_date)
        TextView eventDateTextView;
        @BindView(R.id.tv_event_type)
        TextView eventTypeTextView;
        @BindView(R.id.iv_canceled_event)
        ImageView canceledEventImageView;
        @BindView(R.id.tv_venue)
        TextView venueTextView;
        @BindView(R.id.ll_address_container)
        LinearLayout addressContainerLinearLayout;
        @BindView(R.id.tv_address)
        TextView addressTextView;
        @BindView(R.id.tv_time)
        TextView timeTextView;
        @BindView(R.id.ll_team_name_container)
        LinearLayout teamNameContainerLinearLayout;
        @BindView(R.id.tv_team_name)
        TextView teamNameTextView;
        @BindView(R.id.ll_notify_squad_container)
        LinearLayout notifySquadContainerLinearLayout;
        @BindView(R.id.tv_notify_squad)
        TextView notifySquadTextView;
        @BindView(R.id.rl_statistics_container)
        RelativeLayout statisticsContainerRelativeLayout;
        @BindView(R.id.tv_view_lineup)
        TextView viewLineupTextView;
        @BindView(R.id.tv_accept_count)
        TextView acceptedCountView;
        @BindView(R.id.tv_decline_count)
        TextView declinedCountView;
        @BindView(R.id.tv_unresponded_count)
        TextView unrespondedCountView;
        @BindView(R.id.ll_accept_decline_container)
        LinearLayout acceptDeclineContainerLinearLayout;
        @BindView(R.id.ll_decline_event_container)
        LinearLayout declineEventContainerLinearLayout;
        @BindView(R.id.ll_accept_event_container)
        LinearLayout acceptEventContainerLinearLayout;
        @BindView(R.id.ll_member_notification_status_container)
        LinearLayout memberNotificationStatusContainerLinearLayout;
        @BindView(R.id.iv_member_notification_status_icon)
        ImageView memberNotificationStatusIconImageView;
        @BindView(R.id.tv_member_notification_status)
        TextView memberNotificationStatusTextView;
        @BindView(R.id.ll_payment_details)
        LinearLayout paymentDetailsLinearLayout;
        @BindView(R.id.tv_notify_payers)
        TextView notifyPayersTextView;
        @BindView(R.id.rl_collected_payments_container)
        RelativeLayout collectedPaymentsContainerRelativeLayout;
        @BindView(R.id.tv_payments_collected_label)
        TextView paymentsCollectedLabel;
        @BindView(R.id.tv_payments_collected)
        TextView paymentsCollectedTextView;
        @BindView(R.id.tv_manage_payers)
        TextView managePayersTextView;
        @BindView(R.id.lly_notify_payers)
        LinearLayout notifyPayersLinearLayout;
        @BindView(R.id.tv_event_time)
        TextView eventTimeTextView;
        @BindView(R.id.iv_event_status)
        ImageView eventStatusImageView;

        public EventViewHolder(View itemView) {
            super(itemView);
            // Must run before bind. It sets every @BindView field, and a view missing from
            // item_events_list_row fails here.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rows are recycled, so visibility is set on both sides of most conditions below; a view
         * left unset keeps whatever the previous event gave it. position only chooses the top
         * margin and is reported back on a details tap, and dateString is the optional header
         * text.
         */
        public void bind(final Context context, final int position, final Event event, String dateString, final EventActionListener eventActionListener) {
            // A null event leaves the row exactly as it was last bound, including its old
            // listeners.
            if (event == null) {
                return;
            }
            // Listeners are replaced on every bind so taps act on this bind's event and position,
            // not on the row's previous occupant.
            detailsContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onChoiceSelected(position);
                    }
                }
            });
            // The statistics block and the notify row both open this event's notifications through
            // the listener.
            statisticsContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventActionListener != null) {
                        eventActionListener.openNotifications(event);
                    }
                }
            });
            notifySquadContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventActionListener != null) {
                        eventActionListener.openNotifications(event);
                    }
                }
            });
            // Only the first row (position 0) has no top margin; every later row gets 10dp
            // converted by BadgeUtils.dpToPx, and the bottom margin is converted from 0dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, position == 0 ? 0 : BadgeUtils.dpToPx(10.0f, context), 0, BadgeUtils.dpToPx(0.0f, context));
            mainContentLinearLayout.setLayoutParams(params);

            // Hidden first so later code only needs to show it; the response branch below decides
            // its final state.
            statisticsContainerRelativeLayout.setVisibility(View.GONE);

            viewLineupTextView.setText(event.isClubEvent() ? R.string.view_notify_list : R.string.view_lineup_label);
            // An empty header string counts as missing and hides the date label.
            if (dateString != null && dateString.length() > 0) {
                eventDateTextView.setVisibility(View.VISIBLE);
                eventDateTextView.setText(dateString);
            } else {
                eventDateTextView.setVisibility(View.GONE);
            }
            venueTextView.setText(event.getVenue());
            // When setVisibleIfNotEmpty returns true, the address line is the trimmed venue, a
            // comma and the address, so venue "Park " with address "1 Road" gives "Park, 1 Road".
            // Otherwise the container is still shown, with the venue alone.
            if (ViewUtil.setVisibleIfNotEmpty(addressContainerLinearLayout, event.getAddress())) {
                addressTextView.setText(event.getVenue().trim() + ", " + event.getAddress());
            } else {
                addressContainerLinearLayout.setVisibility(View.VISIBLE);
                addressTextView.setText(event.getVenue());
            }
            // Both time views get the same start time, formatted with the adapter's timeZoneId.
            timeTextView.setText(DateUtils.formatTime(context, event.getStartsAt(), timeZoneId));
            eventTimeTextView.setText(DateUtils.formatTime(context, event.getStartsAt(), timeZoneId));
            // A cancelled event shows the cancel icon and a title built from canceled_x in the
            // roman_approx color. Otherwise the color is set back to black so a recycled row does
            // not keep the cancelled color.
            if (event.isCancelled()) {
                canceledEventImageView.setVisibility(View.VISIBLE);
                eventTypeTextView.setTextColor(ContextCompat.getColor(context, R.color.roman_approx));
                eventTypeTextView.setText(context.getString(R.string.canceled_x, event.getTitle()));
            } else {
                eventTypeTextView.setText(event.getTitle());
                canceledEventImageView.setVisibility(View.GONE);
                eventTypeTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            // Accept and decline start hidden, and only the sent or viewed branch below shows
            // them.
            acceptDeclineContainerLinearLayout.setVisibility(View.GONE);
            // The row takes one of two paths. An event with no notifiedAt, seen by a user who may
            // notify, shows the notify prompt. Any other case shows counts and the member's
            // status; for example, a null notifiedAt with canNotify false takes that second path.
            if (event.getNotifiedAt() == null && canNotify) {
                notifySquadTextView.setText(event.isClubEvent() ? R.string.notify_members : R.string.notify_squad_label);
                notifySquadContainerLinearLayout.setVisibility(View.VISIBLE);
                notifySquadContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (eventActionListener != null) {
                            eventActionListener.openNotifications(event);
                        }
                    }
                });
                memberNotificationStatusContainerLinearLayout.setVisibility(View.GONE);
                statisticsContainerRelativeLayout.setVisibility(View.GONE);
            } else {
                notifySquadContainerLinearLayout.setVisibility(View.GONE);
                // The statistics block appears only once notifications were sent, but the counts
                // below are filled either way.
                statisticsContainerRelativeLayout.setVisibility(event.areNotificationsSent() ? View.VISIBLE : View.GONE);
                memberNotificationStatusContainerLinearLayout.setVisibility(View.VISIBLE);

                acceptedCountView.setText(String.valueOf(event.getAcceptedCount()));
                declinedCountView.setText(String.valueOf(event.getDeclinedCount()));
                unrespondedCountView.setText(String.valueOf(event.getUnrespondedCount()));
                // The status icon starts hidden and is shown only by the accepted, declined, sent
                // or viewed, and expired branches.
                eventStatusImageView.setVisibility(View.GONE);
                // Status strings are compared exactly and case-sensitively, and a null status runs
                // none of the branches.
                if (event.getNotificationStatus() != null) {

                    if (event.getNotificationStatus().equals("accepted")) {
                        eventStatusImageView.setVisibility(View.VISIBLE);
                        eventStatusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_check));
                        memberNotificationStatusTextView.setText(R.string.accepted);
                        memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.mantis_approx));
                        memberNotificationStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_green_check_in_circle));
                    } else if (event.getNotificationStatus().equals("declined")) {
                        eventStatusImageView.setVisibility(View.VISIBLE);
                        eventStatusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_xmark));
                        memberNotificationStatusTextView.setText(R.string.declined);
                        memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.roman_approx));
                        memberNotificationStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_red_x_in_circle));
                    } else if (event.getNotificationStatus().equals("sent") || event.getNotificationStatus().equals("viewed")) {
                        // The member has not answered yet: offer accept and decline
                        memberNotificationStatusContainerLinearLayout.setVisibility(View.GONE);
                        // The member-status line gives way to the buttons. Accept reports straight
                        // to the listener, while decline goes through promptDecline.
                        acceptDeclineContainerLinearLayout.setVisibility(View.VISIBLE);
                        acceptEventContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (eventActionListener != null) {
                                    eventActionListener.acceptEvent(event);
                                }
                            }
                        });
                        declineEventContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               if (eventActionListener != null) {
                                   eventActionListener.promptDecline(event);
                               }
                           }
                        });
                        eventStatusImageView.setVisibility(View.VISIBLE);
                        eventStatusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_exclamation));
                        // A cancelled event can no longer be answered. The buttons are hidden
                        // again and the status line reads you_did_not_respond, while the
                        // exclamation icon set above stays.
                        if (event.isCancelled()) {
                            acceptDeclineContainerLinearLayout.setVisibility(View.GONE);
                            memberNotificationStatusContainerLinearLayout.setVisibility(View.VISIBLE);
                            memberNotificationStatusTextView.setText(R.string.you_did_not_respond);
                        }
                    } else if (event.getNotificationStatus().equals("unsent")) {
                        // A notifiedAt date selects you_were_invited. Without one this branch is
                        // reached only when canNotify is false, and the text is
                        // pending_notifications.
                        if (event.getNotifiedAt() != null) {
                            memberNotificationStatusTextView.setText(R.string.you_were_invited);
                        } else {
                            memberNotificationStatusTextView.setText(R.string.pending_notifications);
                        }
                        memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.piction_blue_approx));
                        memberNotificationStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_in_circle_piction_blue));
                    } else if (event.getNotificationStatus().equals("expired")) {
                        eventStatusImageView.setVisibility(View.VISIBLE);
                        eventStatusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_exclamation));
                        memberNotificationStatusTextView.setText(R.string.status_expired);
                        memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_approx_dark));
                        memberNotificationStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gray_question_mark_in_circle));
                    } else if (event.getNotificationStatus().equals("canceled")) {
                        // A canceled status hides the member-status line and leaves the status
                        // icon hidden.
                        memberNotificationStatusContainerLinearLayout.setVisibility(View.GONE);
                    } else {
                        // Any other status string gets its label from
                        // DateTimeUtils.getResponseStatusLabel, in the mantis_approx color, and
                        // the icons are left unchanged.
                        memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.mantis_approx));
                        memberNotificationStatusTextView.setText(DateTimeUtils.getResponseStatusLabel(event.getNotificationStatus(), event, context));
                    }
                }
            }
            // Runs after the status branches so it can override them: a past event never offers
            // notifying or answering, even with a sent or viewed status.
            if (event.isPast()) {
                notifySquadContainerLinearLayout.setVisibility(View.GONE);
                acceptDeclineContainerLinearLayout.setVisibility(View.GONE);
            }
            // Also runs after the branches, so the notify row stays hidden for a user without
            // notify rights whatever ran above.
            if (!canNotify) {
                notifySquadContainerLinearLayout.setVisibility(View.GONE);
            }
            // Payments show only with both a payments object and the adapter switch; otherwise the
            // whole payment section and the collected block are hidden.
            final MAOPayments payments = event.getPayments();
            if (payments != null && paymentsEnabled) {
                paymentDetailsLinearLayout.setVisibility(View.VISIBLE);
                // Once payers were notified, the row shows the amount collected, and tapping it
                // opens ManagePayersActivity with the payments under the extra key payment. Before
                // that, the row offers the notify-payers link instead.
                if (payments.getNotifiedAt() != null) {
                    notifyPayersLinearLayout.setVisibility(View.GONE);
                    notifyPayersTextView.setVisibility(View.GONE);
                    collectedPaymentsContainerRelativeLayout.setVisibility(View.VISIBLE);

                    // The text is the currency symbol, a space and the collected value to two
                    // decimals in the default locale. For example, £ and 12.5 give "£ 12.50", or
                    // "£ 12,50" under a locale that uses a decimal comma.
                    paymentsCollectedTextView.setText(payments.getCurrencySymbol() + " " + String.format("%.2f", payments.getCollectedAmount()));
                    collectedPaymentsContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ManagePayersActivity.class);
                            intent.putExtra("payment", payments);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    notifyPayersLinearLayout.setVisibility(View.VISIBLE);
                    notifyPayersTextView.setVisibility(View.VISIBLE);
                    collectedPaymentsContainerRelativeLayout.setVisibility(View.GONE);
                    notifyPayersTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the event under net.quaralio.android.Event and its team id
                            // under teamId. The cast throws ClassCastException unless Event
                            // implements Parcelable.
                            Intent intent = new Intent(context, SendEventLinkedPaymentActivity.class);
                            intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
                            intent.putExtra("teamId", event.getTeamId());
                            context.startActivity(intent);
                        }
                    });
                }
                // Past events keep the collected amount but lose the notify-payers link, whichever
                // branch above ran.
                if (event.isPast()) {
                    notifyPayersLinearLayout.setVisibility(View.GONE);
                    notifyPayersTextView.setVisibility(View.GONE);
                }
            } else {
                paymentDetailsLinearLayout.setVisibility(View.GONE);
                collectedPaymentsContainerRelativeLayout.setVisibility(View.GONE);
            }
        }
    }
}
