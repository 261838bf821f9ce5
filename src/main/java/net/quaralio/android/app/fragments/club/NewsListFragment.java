/*
 * Shows the club's news as a paged list, in one of two modes: a normal scrolling list with
 * pull-to-refresh, or, when a highlight id is set, a full-height list with nested scrolling and
 * refresh turned off. onCreateView picks the mode, wires the paging adapter, registers on the
 * event bus and fetches the first page. Responses feed the adapter, the club's cached news count
 * and updateEmptyState, which picks a placeholder from the item count and settings access and
 * reports the count to the optional TeamsListener. Create, edit and delete events from the bus are
 * applied to the adapter on the main thread. onDestroyView unregisters from the bus and cancels
 * the pending request.
 */
package net.quaralio.android.app.fragments.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.TeamsListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.quaralio.android.R;
import net.quaralio.android.app.adapters.NewsListPagingAdapter;
import net.quaralio.android.app.adapters.PagedRecyclerAdapter;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.club.News;
import net.quaralio.android.app.models.event_bus.NewsEventBusModel;
import net.quaralio.android.app.views.FullHeightRecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.ThreadMode;

import app.session.ModuleContext;

import app.util.ApiClient;

public class NewsListFragment extends BaseFragment implements PagedRecyclerAdapter.PageLoadListener {

    public static final String TAG = "NewsListFragment";

    /**
     * Created in onCreateView; the insert, remove and replace helpers check for null, so events
     * arriving before that are ignored.
     */
    private NewsListPagingAdapter newsAdapter;

    /**
     * Saved in onCreateView so that showNoPermissionsState can inflate its layout later.
     */
    private LayoutInflater layoutInflater;

    private TeamsListener callback;

    @BindView(R.id.rv_news_list)
    RecyclerView newsListRecyclerView;

    @BindView(R.id.fhrv_news_list)
    FullHeightRecyclerView newsFullHeightRecyclerView;

    @BindView(R.id.ll_empty_news_container)
    LinearLayout emptyNewsContainerLinearLayout;

    @BindView(R.id.v_big_empty_news_container)
    View bigEmptyNewsContainerView;

    @BindView(R.id.v_empty_news_divider)
    View emptyNewsDividerView;

    @BindView(R.id.fl_no_news_and_permissions_container)
    FrameLayout noNewsAndPermissionsContainerFrameLayout;

    /**
     * Kept so that onDestroyView can cancel a request that is still in flight.
     */
    private Call<ArrayList<News>> newsCall;

    private ModuleContext permissionCheck = new ModuleContext(2);

    /**
     * Null means normal list mode, and any value selects the full-height list. It only takes
     * effect if set before onCreateView, which reads it once.
     */
    private Integer highlightNewsId;

    private void showNoPermissionsState() {
        // The child-count check inflates and adds the placeholder only once, however often
        // updateEmptyState calls this.
        if (noNewsAndPermissionsContainerFrameLayout.getChildCount() == 0) {
            View emptyStateLayout = layoutInflater.inflate(R.layout.item_club_news_empty_state_no_permissions, noNewsAndPermissionsContainerFrameLayout, false);
            noNewsAndPermissionsContainerFrameLayout.addView(emptyStateLayout);
        }
    }

    private void insertNewsInList(News news) {
        if (newsAdapter != null) {
            newsAdapter.onNewsAdded(news);
        }
    }

    private void removeNewsFromList(News news) {
        if (newsAdapter != null) {
            newsAdapter.onNewsChanged(news);
        }
    }

    private void replaceNewsInList(News news) {
        if (newsAdapter != null) {
            newsAdapter.replaceNews(news);
        }
    }

    private void showRecyclerView() {
        // Makes only the list chosen by onCreateView visible; the other list's visibility is left
        // untouched.
        if (highlightNewsId == null) {
            newsListRecyclerView.setVisibility(View.VISIBLE);
        } else {
            newsFullHeightRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With settings access, the count picks the placeholder: 0 shows the big empty view, divider
     * and empty container; 1 hides the big view but keeps the divider and container; 2 or more
     * hides the container and divider and leaves the big view as it was. Without access, the
     * no-permission layout is ensured and the empty container hidden, and the frame shows only for
     * a count of 0; for example, a count of 1 hides it. In both cases the count is then reported
     * and the list made visible.
     */
    private void updateEmptyState(int dataCount) {
        if (permissionCheck.canAccessSettings()) {
            switch (dataCount) {
                case 1:
                    bigEmptyNewsContainerView.setVisibility(View.GONE);
                    emptyNewsDividerView.setVisibility(View.VISIBLE);
                    emptyNewsContainerLinearLayout.setVisibility(View.VISIBLE);
                    noNewsAndPermissionsContainerFrameLayout.setVisibility(View.GONE);
                    break;
                case 0:
                    bigEmptyNewsContainerView.setVisibility(View.VISIBLE);
                    emptyNewsDividerView.setVisibility(View.VISIBLE);
                    emptyNewsContainerLinearLayout.setVisibility(View.VISIBLE);
                    noNewsAndPermissionsContainerFrameLayout.setVisibility(View.GONE);
                    break;
                default:
                    emptyNewsContainerLinearLayout.setVisibility(View.GONE);
                    emptyNewsDividerView.setVisibility(View.GONE);
                    noNewsAndPermissionsContainerFrameLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            showNoPermissionsState();
            emptyNewsContainerLinearLayout.setVisibility(View.GONE);
            if (dataCount == 0) {
                noNewsAndPermissionsContainerFrameLayout.setVisibility(View.VISIBLE);
            } else {
                noNewsAndPermissionsContainerFrameLayout.setVisibility(View.GONE);
            }
        }

        if (callback != null) {
            callback.onContentLoaded(dataCount, 2);
        }
        showRecyclerView();
    }

    // region Load News

    private void loadNews() {
        prepareLoad();

        // Only the first page is requested here, so every refresh starts again from
        // PagedRecyclerAdapter.firstPage.
        newsCall = ApiClient.getClubNewsApi().getAllNews(ClubMembership.getClubId(), PagedRecyclerAdapter.firstPage);
        newsCall.enqueue(new Callback<ArrayList<News>>() {
            @Override
            public void onResponse(Call<ArrayList<News>> call, Response<ArrayList<News>> response) {
                // Stops the refresh indicator first, so it stops on successful and error responses
                // alike.
                onDataRefresh();
                if (!response.isSuccessful()) {
                    // On an error response the adapter keeps its earlier data, and that existing
                    // count is what gets reported.
                    reportItemCount();
                    showResponseError(response);
                    return;
                }

                onNewsLoaded(PagedRecyclerAdapter.firstPage, response.body());
                reportItemCount();
            }

            @Override
            public void onFailure(Call<ArrayList<News>> call, Throwable error) {
                // When call.isCanceled() is true nothing runs, and refreshing is not stopped here.
                if (!call.isCanceled()) {
                    reportItemCount();
                    showConnectionError();
                    onDataRefresh();
                }
            }
        });
    }

    /**
     * Reads the adapter directly, so it relies on onCreateView having created newsAdapter before
     * loadNews runs.
     */
    private void reportItemCount() {
        if (this.callback != null) {
            this.callback.onContentLoaded(newsAdapter.getDataCount(), 2);
        }
    }

    private void onNewsLoaded(int index, ArrayList<News> response) {
        // A null body leaves the adapter, the cached club count and the placeholders unchanged.
        if (response == null)
            return;

        if (newsAdapter != null) {
            newsAdapter.addPage(index, response);
            if (ClubMembership.getCurrentClub() != null)
                ClubMembership.getCurrentClub().setNumberOfNews(permissionCheck.canAccessSettings(), response.size());
            updateEmptyState(response.size());
        }
    }

    // endregion

    // region Helpers

    @Override
    public void onDataRefresh() {
        // Called from both response paths to end the refresh started in prepareLoad.
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        loadNews();
    }

    public void prepareLoad() {
        startRefreshing();
    }

    @Override
    public void onPageLoaded(int dataCount) {
        if (ClubMembership.getCurrentClub() != null)
            ClubMembership.getCurrentClub().setNumberOfNews(permissionCheck.canAccessSettings(), dataCount);
        updateEmptyState(dataCount);
    }

    /**
     * Has an effect only when called before onCreateView, which picks the list mode from this
     * field.
     */
    public void setHighlightNewsId(int highlightNewsId) {
        this.highlightNewsId = highlightNewsId;
    }

    // endregion

    // region Base Overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        newsAdapter = new NewsListPagingAdapter(getContext());

        if (highlightNewsId == null) {
            newsListRecyclerView.setVisibility(View.VISIBLE);
            newsListRecyclerView.setAdapter(newsAdapter);

            newsListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        } else {
            // In highlight mode the list shows when the user has settings access or the club's
            // cached news count is nonzero; with no current club there is no count. Otherwise only
            // the no-permission placeholder shows.
            if (permissionCheck.canAccessSettings() || ClubMembership.getCurrentClub() != null && ClubMembership.getCurrentClub().getNumberOfNews(permissionCheck.canAccessSettings()) != 0) {
                noNewsAndPermissionsContainerFrameLayout.setVisibility(View.GONE);
                newsFullHeightRecyclerView.setVisibility(View.VISIBLE);
                emptyNewsDividerView.setVisibility(View.VISIBLE);
            } else {
                showNoPermissionsState();
                noNewsAndPermissionsContainerFrameLayout.setVisibility(View.VISIBLE);
                bigEmptyNewsContainerView.setVisibility(View.GONE);
                emptyNewsDividerView.setVisibility(View.GONE);
                emptyNewsContainerLinearLayout.setVisibility(View.GONE);
                emptyNewsContainerLinearLayout.setVisibility(View.GONE);
            }
            // The highlight id is passed to the adapter as its item limit.
            newsAdapter.setItemLimit(highlightNewsId);
            newsFullHeightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            newsFullHeightRecyclerView.setAdapter(newsAdapter);
            // With nested scrolling off, the enclosing scroll container does the scrolling for
            // this full-height list.
            newsFullHeightRecyclerView.setNestedScrollingEnabled(false);
            disableRefresh();
        }
        // Starts in the zero-item placeholder state, and reports 0 to any callback, until the
        // first response arrives.
        updateEmptyState(0);
        newsAdapter.setRefreshLayout(swipeRefreshLayout);

        // Registered before loadNews, so events that arrive while the first page loads are still
        // applied.
        EventBus.getDefault().register(this);

        loadNews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Mirrors the register in onCreateView; without it the bus would keep delivering events to
        // this fragment after its views are gone.
        EventBus.getDefault().unregister(this);

        if (newsCall != null) {
            // A cancelled call reaches onFailure with isCanceled true, and that branch then skips
            // all UI work.
            newsCall.cancel();
        }
        super.onDestroyView();
    }

    // endregion

    // region Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsReceived(NewsEventBusModel model) {
        // Registers this fragment as the adapter's page-load listener on every event, so from the
        // first event on, onPageLoaded updates the empty state.
        newsAdapter.setLoadListener(this);
        // Any action other than create, delete or edit falls through and is ignored.
        switch (model.getAction()) {
            case NewsEventBusModel.ACTION_CREATE:
                insertNewsInList(model.getNews());
                break;
            case NewsEventBusModel.ACTION_DELETE:
                removeNewsFromList(model.getNews());
                break;
            case NewsEventBusModel.ACTION_EDIT:
                replaceNewsInList(model.getNews());
                break;
        }
    }

    // endregion

    public void setCallback(TeamsListener callback) {
        // Optional; while it is null, item counts are not reported.
        this.callback = callback;
    }
}
