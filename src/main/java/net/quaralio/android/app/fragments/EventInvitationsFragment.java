/*
 * Lists events and lets the user accept or decline invitations; the adapter sends row taps to
 * EventDetailsActivity and action buttons back to this fragment as the EventActionListener. Accept
 * and decline each build a Notification from the event's ids, send a Retrofit call, and reload the
 * list when the response succeeds. onDestroyView cancels both pending calls, and failures caused
 * by that cancellation are not reported. onResume reloads the list every time the fragment
 * resumes.
 */
package net.quaralio.android.app.fragments;

import android.content.Intent;
import android.os.Parcelable;

import app.util.ApiClient;
import app.util.ViewUtils;

import listeners.ChoiceSelectionListener;
import app.ui.MeetupAcceptDialog;
import callbacks.DeclineReasonListener;
import listeners.EventActionListener;
import callbacks.MeetupOptionListener;
import app.session.ModuleContext;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.quaralio.android.app.activities.EventDetailsActivity;
import net.quaralio.android.app.activities.NotificationsActivity;
import net.quaralio.android.app.adapters.EventsAdapter;
import net.quaralio.android.app.adapters.club.AllEventsAdapter;
import net.quaralio.android.app.fragments.club.AbstractEventsFragment;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

public class EventInvitationsFragment extends AbstractEventsFragment implements EventActionListener{

    private Call<Void> acceptCall;
    private Call<Void> declineCall;
    private AllEventsAdapter adapter2;

    /**
     * Accepts directly with flush false when the event has no meetup or its meet location equals
     * the venue; otherwise MeetupAcceptDialog asks the user and passes the choice on as flush.
     */
    @Override
    public void acceptEvent(final Event event) {
         final Notification notification = new Notification();
         notification.setId(event.getNotificationId());
         notification.setEventId(event.getId());
         if(!event.hasMeetup()){
             acceptInvitation(notification,false, event);
         } else {
            if(!event.getMeetLocation().equals(event.getVenue())) {
                new MeetupAcceptDialog(getContext(), event, moduleName, new MeetupOptionListener() {
                    @Override
                    public void onOptionSelected(boolean flush) {
                        acceptInvitation(notification,flush, event);
                    }
                });

            } else {
                acceptInvitation(notification,false, event);
            }
        }
    }

    /**
     * The adapter is kept in adapter2 so that the click listener can resolve the tapped event and
     * onDestroyView can cancel its loading.
     */
    @Override
    public EventsAdapter createAdapter() {
        this.adapter2 = new AllEventsAdapter(getActivity(), moduleName, module.canEditEvents(), module.getCurrentMember().hasPermission(16), eventType, new ModuleContext(getActivity().getIntent()));
        this.adapter2.setClickListener(new ChoiceSelectionListener(){
            @Override
            public void onChoiceSelected(int onDemandId) {
                Event event = adapter2.getItem(onDemandId);
                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
                intent.putExtra("net.quaralio.android.Module", 2);
                startActivity(intent);
            }
        });
        adapter2.setEventActionListener(this);

        return this.adapter2;
    }

    /**
     * Only the latest accept call is kept in acceptCall, so onDestroyView cancels only that one. A
     * non-2xx response shows the error and skips the reload.
     */
    protected void acceptInvitation(Notification n, boolean flush, final Event e) {
        acceptCall = ApiClient.getNotificationsApi().accept(n.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), e.getId(), flush);
        acceptCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(!response.isSuccessful()){
                    showResponseError(response);
                    return;
                }
                onRefresh();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Calls cancelled by onDestroyView arrive here and are ignored, so no error is
                // shown for a view that is being torn down.
                if (!call.isCanceled()) {
                    showThrowableError(t);
                }
            }
        });
    }

    /**
     * Pending calls are cancelled before super tears the view down. This relies on createAdapter
     * having set adapter2.
     */
    @Override
    public void onDestroyView() {
        if (acceptCall != null) {
            acceptCall.cancel();
        }

        if (declineCall != null) {
            declineCall.cancel();
        }
        adapter2.cancelLoading();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        onRefresh();

    }

    /**
     * The decline reason is sent as a text body built by ApiClient.getTextBody. On success the
     * list reloads and the progress indicator is hidden.
     */
    public void declineInvitation(final Event e, String reason) {
        Notification n = new Notification();
        n.setId(e.getNotificationId());
        n.setEventId(e.getId());
        declineCall = ApiClient.getNotificationsApi().decline(n.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), e.getId(), ApiClient.getTextBody(reason));
        declineCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(!response.isSuccessful()){
                    showResponseError(response);
                    return;
                }
                EventInvitationsFragment.this.onRefresh();
                hideProgress();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    showThrowableError(t);
                }
            }
        });
    }

    /**
     * The SMS count is reset to 0 on the passed event object itself before it is handed to
     * NotificationsActivity.
     */
    @Override
    public void openNotifications(Event event) {
        event.setTotalSmsCountAvailable(0L);
        Intent intent = new Intent(getContext(), NotificationsActivity.class);
        intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
        startActivity(intent);
    }

    /**
     * The decline request is sent only after the dialog returns a reason.
     */
    @Override
    public void promptDecline(final Event event) {
        ViewUtils.showDeclineDialog(getContext(), new DeclineReasonListener() {
            @Override
            public void onReasonEntered(String reason) {
                declineInvitation(event, reason);
            }
        });
    }
}
