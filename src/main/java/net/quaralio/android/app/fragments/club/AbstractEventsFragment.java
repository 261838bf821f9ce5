/*
 * Shows the current club's or team's events and switches between a list and an empty state that
 * depends on the active filter. Subclasses supply the adapter through createAdapter. onCreateView
 * builds that adapter, may add an advertisement item, and attaches it to the RecyclerView. The
 * event type comes from the arguments in onCreate. It changes later through the filter screen,
 * whose result reaches setEventType and triggers a reload. loadEvents, its callbacks and
 * onDestroyView share eventsCall and viewDestroyed, so a stale or cancelled request returns before
 * touching views.
 */
package net.quaralio.android.app.fragments.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.EventActionListener;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.club.SelectItemsActivity;
import net.quaralio.android.app.adapters.EventsAdapter;
import net.quaralio.android.app.adapters.PagedRecyclerAdapter;
import net.quaralio.android.app.fragments.ModuleFragment;
import net.quaralio.android.app.models.AdvertisementListItem;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractEventsFragment extends ModuleFragment {
    /**
     * Static, so every instance of every subclass shares this one slot. onCreateView hands it to
     * an adapter only when ads are enabled.
     */
    private static final AdvertisementListItem[] advertisements = new AdvertisementListItem[1];

    static {
        advertisements[0] = new AdvertisementListItem(2);
    }

    protected ArrayList<Event> events;
    /**
     * Maps each localized filter label to its key string. It is rebuilt on each onCreateView.
     */
    protected HashMap<String, String> filterValues;
    /**
     * Cleared when a view is created and set in onDestroyView. Every callback checks it first, so
     * a response that arrives after the view is gone returns before using unbound views.
     */
    protected boolean viewDestroyed;
    /**
     * Never null after onCreate. It may hold a localized label picked in the filter screen, so it
     * always goes through StringUtils.getFilterKey before it is used as the API parameter or the
     * empty-state switch key.
     */
    protected String eventType;
    @BindView(R.id.rl_filter)
    RelativeLayout filterContainerRelativeLayout;
    @BindView(R.id.rv_generic)
    RecyclerView eventRecyclerView;
    @BindView(R.id.ll_empty_state)
    LinearLayout emptyStateLinearLayout;
    @BindView(R.id.textView2)
    TextView emptyListTextView;
    @BindView(R.id.textView4)
    TextView emptyListMessageTextView;
    @BindView(R.id.tv_filtered_event_type)
    TextView eventsFilterTextView;
    @BindView(R.id.fl_advertisement_container)
    FrameLayout advertisementContainerFrameLayout;
    /**
     * Localized labels read from string resources. They become the keys of filterValues.
     */
    @BindString(R.string.all_events)
    String ALL_EVENTS;
    @BindString(R.string.upcoming)
    String UPCOMING;
    @BindString(R.string.past)
    String PAST;
    @BindString(R.string.unresponded)
    String UNRESPONDED;

    /**
     * Label currently chosen. It is sent back to the filter screen as the preselected item.
     */
    private String selectedFilter;
    private EventActionListener filterListener;
    private EventsAdapter adapter;

    /**
     * The request in flight, kept so that a newer load or the destruction of the view can cancel
     * it.
     */
    protected Call<ArrayList<Event>> eventsCall;

    @Override
    public void onRefresh() {
        // A refresh restarts the first-page load and discards what is shown.
        loadEvents();
    }

    public abstract EventsAdapter createAdapter();

    public EventActionListener getFilterListener() {
        return filterListener;
    }

    protected void loadEvents() {
        // With neither a club id nor a team id there is nothing to query. The method returns
        // before the refresh indicator starts.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            return;
        }
        if (viewDestroyed) {
            return;
        }
         // Cancelling the older call stops two responses from racing to overwrite events. The
         // cancelled call's onFailure sees isCanceled and stays silent.
         if (eventsCall != null) {
             eventsCall.cancel();
         }
         // Always asks for PagedRecyclerAdapter.firstPage, so each load replaces the list instead
         // of appending to it.
         eventsCall = ApiClient.getEventsApi().getEvents(ClubMembership.getClubId(),
            TeamMembership.getTeamId(), StringUtils.getFilterKey(getContext(), eventType),
            PagedRecyclerAdapter.firstPage);

        // A cancelled call never reaches stopRefreshing. The replacing load owns the indicator
        // from here on.
        startRefreshing();

        eventsCall.enqueue(new Callback<ArrayList<Event>>() {
            @Override
            public void onFailure(Call<ArrayList<Event>> call, Throwable throwable) {
                if (viewDestroyed) {
                    return;
                }
                if (call.isCanceled()) {
                    return;
                }
                stopRefreshing();
                showMessage(getString(R.string.undefined_error_happened));
            }

            @Override
            public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {
                if (viewDestroyed) {
                    return;
                }
                // Stops the indicator before the success check, so an error response does not
                // leave it running.
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                // The body may be null. showEvents treats null the same as an empty list.
                events = response.body();

                // The result is kept even when the fragment is detached, but the views are only
                // updated while it is added.
                if (!isAdded()) {
                    return;
                }
                showEvents();
            }
        });
    }

    protected void showEvents() {
        // A non-empty list shows the RecyclerView. A null or empty one shows the empty state.
        if (events != null && events.size() > 0) {
            showEventList();
        } else {
            showEmptyState();
        }
    }

    protected void showEmptyState() {
        eventRecyclerView.setVisibility(View.GONE);
        emptyStateLinearLayout.setVisibility(View.VISIBLE);
        emptyListTextView.setVisibility(View.VISIBLE);

        // Example: the key "past" sets no_past_events and hides the second line. A key outside the
        // four cases leaves both texts as they were, while the empty container is already visible.
        String key = StringUtils.getFilterKey(getContext(), eventType);

        switch (key) {
            case "all":
                emptyListTextView.setText(getString(R.string.no_events));
                emptyListMessageTextView.setText("");
                emptyListMessageTextView.setVisibility(View.GONE);
                break;

            // Only the upcoming case shows a second message line, which prompts the user to add
            // events.
            case "upcoming":
                emptyListTextView.setText(R.string.add_an_upcoming_event);

                // Team wording is used for a club team or in team mode; club wording
                // otherwise.
                if (module.isClubTeam() || module.isTeamModule()) {
                    emptyListMessageTextView.setText(R.string.manage_your_team_events_and_notify_members);
                } else {
                    emptyListMessageTextView.setText(R.string.manage_your_club_events_and_notify_members);
                }
                emptyListMessageTextView.setVisibility(View.VISIBLE);
                break;

            case "past":
                emptyListTextView.setText(getString(R.string.no_past_events));
                emptyListMessageTextView.setText("");
                emptyListMessageTextView.setVisibility(View.GONE);
                break;

            case "unresponded":
                emptyListTextView.setText(getString(R.string.no_unresponded_events));
                emptyListMessageTextView.setText("");
                emptyListMessageTextView.setVisibility(View.GONE);
                break;
        }
    }

    protected void showEventList() {
        emptyStateLinearLayout.setVisibility(View.GONE);
        eventRecyclerView.setVisibility(View.VISIBLE);
        // Passes the whole list to the adapter. The RecyclerView already has that adapter from
        // onCreateView.
        adapter.setEvents(events);
    }

    public void setFilterListener(EventActionListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setEventType(String eventType) {
        // Choosing the current type again does nothing, so confirming the same filter does not
        // reload. The adapter must exist here, because it is used before the reload.
        if (!this.eventType.equals(eventType)) {
            this.eventType = eventType;
            this.adapter.setPendingTimeZoneId(eventType);
            loadEvents();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter screen is applied. A cancelled selection leaves both
        // the label and the event type unchanged.
        if (requestCode == 37) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked label serves as both the shown filter text and the new event type.
                selectedFilter = data.getStringExtra("selectedItem");
                eventsFilterTextView.setText(selectedFilter);
                setEventType(selectedFilter);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventType = getArguments().getString("net.quaralio.android.EventEventType");
            selectedFilter = eventType;
        }

        // Fails at once, because setEventType's equals call and every getFilterKey lookup rely on
        // a non-null type.
        if (eventType == null) {
            throw new IllegalArgumentException("HEY DEVELOPER PROVIDE EVENT TYPE TO ABSTRACT EVENTS FRAGMENT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The fragment can outlive a destroyed view and inflate a new one, so loads must be
        // allowed again here.
        viewDestroyed = false;

        this.filterValues = new HashMap<>(3);

        this.filterValues.put(ALL_EVENTS, "all");
        this.filterValues.put(UPCOMING, "upcoming");
        this.filterValues.put(UNRESPONDED, "unresponded");
        this.filterValues.put(PAST, "past");

        // The filter row stays visible only for club modules that are not in team mode. A club
        // module in team mode hides it.
        boolean shouldHideFilterView = !module.isClub() || module.isTeamModule();
        if (shouldHideFilterView) {
            filterContainerRelativeLayout.setVisibility(View.GONE);
        }

        // createAdapter runs for each new view, so every view gets a fresh adapter.
        adapter = createAdapter();

        // Club modules check the club ad flag. All other modules check the general ad flag.
        boolean shouldLoadAds;
        if (module.isClub()) {
            shouldLoadAds = module.getCurrentPremium().shouldLoadClubAds();
        } else {
            shouldLoadAds = module.getCurrentPremium().shouldLoadAds();
        }

        if (shouldLoadAds) {
            this.adapter.addAdvertisements(advertisements);
        }

        this.eventRecyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Set before cancelling, so that the cancellation's onFailure and any response already
        // queued both return early.
        viewDestroyed = true;
        if (eventsCall != null) {
            eventsCall.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, with the same split as the list ads: clubs use the banner flag and
        // other modules use the general ad flag. The helper is only reached when that flag is
        // true.
        if (module.isClub()) {
            if (module.getCurrentPremium().shouldLoadBannerAds()) {
                AdManagerHelper.updateDefaultBanner(getActivity(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadBannerAds(), "app_events_list");
            }
        } else {
            if (module.getCurrentPremium().shouldLoadAds()) {
                AdManagerHelper.updateDefaultBanner(getActivity(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(), "app_events_list");
            }
        }
    }

    @OnClick(R.id.rl_filter)
    void openFilterScreen() {
        // The filter screen receives the options array, the current selection and a title. It
        // returns the chosen label as the "selectedItem" extra, which onActivityResult reads.
        Intent intent = new Intent(getContext(), SelectItemsActivity.class);
        intent.putExtra("dataArray", getResources().getStringArray(R.array.event_filters));
        intent.putExtra("selectedItem", selectedFilter);
        intent.putExtra("title", getString(R.string.events_filter));
        // 37 is the request code handled in onActivityResult
        startActivityForResult(intent, 37);
    }
}
