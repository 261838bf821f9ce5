/*
 * Loads the first page of the current club and team's events of type "Game" and hands them to a
 * paging adapter shown by the base events fragment. createAdapter builds the adapter and keeps it
 * in gamesAdapter, which loadEvents later fills, so the adapter must exist before a load answers.
 * Every resume refreshes. onDestroyView marks the view gone and cancels the pending request and
 * the adapter's own loading, so a late response returns early.
 */
package net.quaralio.android.app.fragments.club;

import app.util.ApiClient;
import app.util.StringUtils;

import listeners.ChoiceSelectionListener;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.adapters.EventsAdapter;
import net.quaralio.android.app.adapters.GamePagingAdapter;
import net.quaralio.android.app.adapters.PagedRecyclerAdapter;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.session.ModuleContext;

public class ClubGamesFragment extends AbstractEventsFragment {

	private GamePagingAdapter gamesAdapter;

	@Override
	public EventsAdapter createAdapter() {
		gamesAdapter = new GamePagingAdapter(getContext(), eventType, moduleName, ClubMembership.getCurrentClub().getName(), new ModuleContext(getActivity().getIntent()));
		gamesAdapter.setClickListener(new ChoiceSelectionListener() {
			@Override
			public void onChoiceSelected(int index) {
			}
		});
		return gamesAdapter;
	}

	@Override
	protected void loadEvents() {
		// The request uses the club and team ids held by the membership statics, a filter key
		// derived from eventType, and always the first page. Storing it in eventsCall lets
		// onDestroyView cancel the newest request.
		eventsCall = ApiClient
				.getEventsApi()
				.getEventsByType(ClubMembership.getClubId(), TeamMembership.getTeamId(), StringUtils.getFilterKey(this.getContext(),eventType),  PagedRecyclerAdapter.firstPage, "Game");
		startRefreshing();
		eventsCall.enqueue(new Callback<ArrayList<Event>>() {
			@Override
			public void onFailure(Call<ArrayList<Event>> call, Throwable t) {
				// A cancelled call comes from onDestroyView, so the refresh indicator and the
				// error message are left alone.
				if (!call.isCanceled()) {
					stopRefreshing();
					showMessage(getString(R.string.undefined_error_happened));
				}
			}

			@Override
			public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {
				// Set in onDestroyView before the call is cancelled, so a response that was
				// already on its way does not touch views that are gone.
				if (viewDestroyed) {
					return;
				}
				stopRefreshing();
				if (!response.isSuccessful()) {
					showResponseError(response);
				}
				events = response.body();
				// A missing body, as after an error response, becomes an empty list so the adapter
				// still gets a first page to add.
				if (events == null) events = new ArrayList<Event>();
				gamesAdapter.addPage(PagedRecyclerAdapter.firstPage, events);
				showEvents();
			}
		});
	}

	@Override
	public void onDestroyView() {
		viewDestroyed = true;
		if (eventsCall != null) {
			eventsCall.cancel();
		}
		gamesAdapter.cancelLoading();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}
}
