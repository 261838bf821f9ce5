/*
 * Backs a RecyclerView list that fetches pages through Retrofit as the user scrolls. Each
 * onBindViewHolder calls maybeLoadMore; near the end of the data this calls loadPage for the next
 * page number. The enqueued callback passes the result to addPage, which either appends or, on the
 * first page, replaces the items, and then tells the PageLoadListener. While hasMore is set and no
 * item limit applies, getItemCount adds one loader row of view type -1 after the items. Subclasses
 * supply the header count, item view types, view holders and the Retrofit call for each page.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import java.util.ArrayList;

import net.quaralio.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.ChoiceSelectionListener;

public abstract class PagedRecyclerAdapter<T> extends RecyclerView.Adapter<PagedRecyclerAdapter<T>.ItemViewHolder> {

    /**
     * This is static and mutable, so it is shared by every adapter. addPage treats this page
     * number as a reset and clears the existing items.
     */
    public static int firstPage = 1;
    protected ArrayList<T> items;
    protected ChoiceSelectionListener clickListener;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * hasMore decides whether a loader row is shown. canLoadMore gates fetching. loading stops a
     * second fetch while one is in flight. cancelled, once set by cancelLoading, makes every later
     * loadPage return at once.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean canLoadMore = true;
    private boolean cancelled = false;
    private Call<ArrayList<T>> pendingCall;
    private int currentPage = firstPage;
    private SwipeRefreshLayout refreshLayout;
    private PageLoadListener loadListener;
    /**
     * A value of -1 means no limit. Any other value caps the rows returned by getItemCount and
     * removes the loader row.
     */
    private int itemLimit = -1;

    public PagedRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Starts a fetch when the bound position comes within 5 of the data count. For example, with
     * 20 items, binding position 15 gives 15 + 5 >= 20 and requests currentPage + 1. The loading
     * flag is set before the call, so binding positions 16 to 19 do not request the same page
     * again.
     */
    private void maybeLoadMore(int position) {
        if (canLoadMore && !loading && position + 5 >= getDataCount()) {
            loading = true;
            loadPage(currentPage + 1);
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * currentPage is updated even when the page is empty, so the next request continues from
     * pageNo + 1.
     */
    public void addPage(int pageNo, ArrayList<T> pageOfItems) {
        loading = false;
        currentPage = pageNo;

        if (items == null) {
            items = new ArrayList<>();
        }

        if (pageNo == firstPage) {
            canLoadMore = true;
            items.clear();
        }

        // Only an empty page ends paging. Any non-empty page turns hasMore and canLoadMore back
        // on.
        if (pageOfItems.size() == 0) {
            hasMore = false;
            canLoadMore = false;
        } else {
            hasMore = true;
            canLoadMore = true;
        }

        items.addAll(pageOfItems);
        notifyDataSetChanged();
    }

    public void insertItem(int index, T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public boolean hasItemLimit() {
        return itemLimit != -1;
    }

    /**
     * Adds the header rows and the items, plus one loader row while hasMore is set. For example, 2
     * headers, 10 items and hasMore with no limit give 13. With an item limit of 5 the same data
     * gives 7.
     */
    @Override
    public final int getItemCount() {
        int count = getHeaderCount();

        if (itemLimit == -1) {
            if (items != null) {
                count += (hasMore ? items.size() + 1 : items.size());
            }
        } else {
            if (items != null) {
                count += (items.size() > itemLimit) ? itemLimit : items.size();
            }
        }

        return count;
    }

    public abstract int getHeaderCount();

    @Override
    public final int getItemViewType(int position) {
        // The loader row is always the final position. It appears only in the same case where
        // getItemCount added the extra row.
        if (hasMore && !hasItemLimit() && items != null) {
            if (position == getItemCount() - 1) {
                // last row should always be a loader
                return -1;
            } else {
                return getItemType(position);
            }
        } else {
            return getItemType(position);
        }
    }

    protected abstract int getItemType(int position);

    /**
     * Indexes the items list directly with the adapter position, with no offset for header rows.
     * Positions past the stored items, such as the loader row, return null.
     */
    public T getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    protected abstract Call<ArrayList<T>> createCall(int pageNo);

    /**
     * Returns without fetching when cancelled is set, or when the subclass gives no call for this
     * page.
     */
    protected void loadPage(final int pageNo) {
        if (cancelled) {
            return;
        }
        pendingCall = createCall(pageNo);
        if (pendingCall == null) {
            return;
        }

        pendingCall.enqueue(new Callback<ArrayList<T>>() {
            @Override
            public void onFailure(Call<ArrayList<T>> call, Throwable t) {
                // A failure caused by cancel() leaves the state alone. Any other failure clears
                // loading, so a later bind can retry the same page.
                if (!call.isCanceled()) {
                    loading = false;
                    setRefreshing(false);
                }
            }

            @Override
            public void onResponse(Call<ArrayList<T>> call, Response<ArrayList<T>> response) {
                // An unsuccessful HTTP response adds nothing. Execution then reaches the reset
                // below, so a retry is still possible.
                if (response.isSuccessful()) {
                    ArrayList<T> items = response.body();
                    addPage(pageNo, items);

                    if (loadListener != null) {
                        // The listener receives the total stored item count after the new page has
                        // been added.
                        loadListener.onPageLoaded(getDataCount());
                    }
                }
                loading = false;
                setRefreshing(false);
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cancels the in-flight request when the list detaches. It also clears loading, so
        // fetching can resume if the adapter is attached again. cancelled is not set here.
        if (pendingCall != null) {
            pendingCall.cancel();
            loading = false;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The prefetch check runs for every bound row, including the loader row itself.
        maybeLoadMore(position);

        // The loader row has no data, so the subclass's bind is not called for it.
        if (getItemViewType(position) != -1) {
            onBindItemViewHolder(holder, position);
        }
    }

    protected abstract void onBindItemViewHolder(ItemViewHolder holder, int position);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type -1 is served by this class from R.layout.item_loader. Every other type goes to
        // the subclass.
        if (viewType != -1) {
            return onCreateItemViewHolder(parent, viewType);
        } else {
            return new LoaderViewHolder(inflater.inflate(R.layout.item_loader, parent, false));
        }
    }

    protected abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Sets cancelled with no way to clear it in this class. After this call the adapter never
     * fetches again.
     */
    public void cancelLoading() {
        this.cancelled = true;
        if (pendingCall != null) {
            pendingCall.cancel();
        }
    }

    /**
     * Out-of-range or negative positions are ignored. updateItem below has no such check and
     * passes the position straight to ArrayList.set.
     */
    public void removeItem(int position) {
        if (items != null && position >= 0 && items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void updateItem(int position, T replacement) {
        if (items == null) return;
        items.set(position, replacement);
        notifyDataSetChanged();
    }

    /**
     * Setting any value other than -1 hides the loader row and caps the row count, so the whole
     * list is refreshed.
     */
    public void setItemLimit(int itemLimit) {
        this.itemLimit = itemLimit;
        notifyDataSetChanged();
    }

    public void setClickListener(ChoiceSelectionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLoadListener(PageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }

    public interface PageLoadListener {
        void onPageLoaded(int dataCount);
    }

    private class LoaderViewHolder extends ItemViewHolder {
        LoaderViewHolder(View view) {
            super(view);
        }
    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
