package net.quaralio.android.app.fragments.eventlists;

import android.content.Intent;
import android.os.Parcelable;

import listeners.ChoiceSelectionListener;

import net.quaralio.android.app.activities.EventDetailsActivity;
import net.quaralio.android.app.adapters.EventsAdapter;
import net.quaralio.android.app.adapters.club.AllEventsAdapter;
import net.quaralio.android.app.fragments.club.AbstractEventsFragment;
import net.quaralio.android.app.models.Event;

/**
 * One page of TeamEventsFragment. The page lists the events of its event type; accept, decline
 * and notification actions go to the filter listener, which is the hosting TeamEventsFragment.
 */
abstract class TeamEventListFragment extends AbstractEventsFragment {

    private AllEventsAdapter eventsAdapter;

    @Override
    public EventsAdapter createAdapter() {
        eventsAdapter = new AllEventsAdapter(getActivity(), moduleName, module.canEditEvents(),
                module.getCurrentMember().hasPermission(16), eventType, module);
        eventsAdapter.setClickListener(new ChoiceSelectionListener() {
            @Override
            public void onChoiceSelected(int position) {
                Event event = eventsAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
                startActivity(intent);
            }
        });
        eventsAdapter.setEventActionListener(getFilterListener());
        return eventsAdapter;
    }

    @Override
    public void onDestroyView() {
        if (eventsAdapter != null) {
            eventsAdapter.cancelLoading();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page loads its own list; TeamEventsFragment reloads it again when its tab is chosen.
        onRefresh();
    }
}
