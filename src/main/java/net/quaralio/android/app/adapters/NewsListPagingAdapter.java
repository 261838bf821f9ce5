/*
 * Pages club news from the server into a RecyclerView. The first row of a limited list gets a
 * big-image layout and every other row a small-image one. createCall builds the request for a page
 * number, and onCreateItemViewHolder inflates the layout for the type from getItemType.
 * onBindItemViewHolder fills a row's title, categories, date labels and image and opens the
 * details screen on tap. onNewsAdded and onNewsChanged call loadPage with firstPage, while
 * replaceNews swaps one item in the shared items list by id, re-sorts it and redraws all rows.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.DateUtils;
import app.util.MediaHelper;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.club.NewsDetailsActivity;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.club.News;
import net.quaralio.android.app.views.NewsCategoriesView;

public class NewsListPagingAdapter extends PagedRecyclerAdapter<News> {

    public NewsListPagingAdapter(Context context) {
        super(context);
    }

    /**
     * getItemType only returns 1 or 2; any other type maps to 0, which is not a layout resource.
     */
    private int layoutForViewType(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_news_big_image;
            case 2:
                return R.layout.item_news_small_image;
            default:
                return 0;
        }
    }

    // Unpublished news come first (newest update first), then published news (newest publication first).
    private void sortNews() {
        Collections.sort(items, new Comparator<News>() {
            @Override
            public int compare(News item1, News item2) {
                if (!item1.isPublished() && !item2.isPublished()) {
                    // Among unpublished items the larger updatedAt sorts first: 500 against 300
                    // returns -1, so the 500 item comes before.
                    if (item1.getUpdatedAt() > item2.getUpdatedAt()) {
                        return -1;
                    }
                    if (item1.getUpdatedAt() < item2.getUpdatedAt()) {
                        return 1;
                    }
                    return 0;
                }
                // Reached when at most one item is unpublished. An unpublished item1 sorts before a
                // published item2, and an unpublished item2 before a published item1.
                if (!item1.isPublished()) {
                    return -1;
                }
                if (!item2.isPublished()) {
                    return 1;
                }
                // Among published items the later publishedAt sorts first: item1 at 100 against
                // item2 at 300 returns 1, placing item2 ahead.
                if (item1.getPublishedAt() < item2.getPublishedAt()) {
                    return 1;
                }
                if (item1.getPublishedAt() > item2.getPublishedAt()) {
                    return -1;
                }
                return 0;
            }
        });
    }

    public void onNewsAdded(News news) {
        // The argument is not inserted locally; the list is refreshed by asking for firstPage
        // again.
        loadPage(firstPage);
    }

    public void onNewsChanged(News news) {
        loadPage(firstPage);
    }

    public void replaceNews(News news) {
        // With no items yet, or no item sharing the id of news, nothing changes and no redraw
        // happens.
        if (items != null) {
            long id = news.getId();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == id) {
                    // Removing and then adding at the same index keeps the list size and the slot.
                    // The break means only the first item with a matching id is replaced.
                    items.remove(i);
                    items.add(i, news);
                    // Re-sorting is needed because the new copy may differ in published state or
                    // timestamps, which the order depends on. notifyDataSetChanged follows because
                    // the sort can move many rows.
                    sortNews();
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    protected Call<ArrayList<News>> createCall(int page) {
        // The club id is read from ClubMembership each time a page is requested.
        return ApiClient.getClubNewsApi().getAllNews(ClubMembership.getClubId(), page);
    }

    @Override
    protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NewsItemHolder(inflater.inflate(layoutForViewType(viewType), parent, false));
    }

    // 1 = big image layout for the first item of a limited list, 2 = small image layout
    @Override
    protected int getItemType(int position) {
        // Example: with an item limit, position 0 gives 1 and position 3 gives 2; without a limit
        // every row gives 2.
        return hasItemLimit() && position == 0 ? 1 : 2;
    }

    @Override
    protected void onBindItemViewHolder(ItemViewHolder viewHolder, final int position) {
        NewsItemHolder holder = (NewsItemHolder) viewHolder;
        // getItem can return null here. Then the text, color and dates keep whatever the recycled
        // row had, and only the image visibility and click below are set.
        final News news = getItem(position);

        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        if (news != null) {
            // Set on every bind so a recycled row does not keep the previous item's color.
            holder.mainContainerView.setBackgroundColor(ContextCompat.getColor(context,
                    news.isPublished() ? R.color.white : R.color.gallery_approx_light));
            holder.newsTitleTextView.setText(news.getTitle());
            holder.newsCategoriesView.setCategories(news.getNewsCategories());
            // A relative publish time is shown only for published news in a club with a time zone
            // name. A published item in a club without one falls to the else branch, where both
            // labels are hidden.
            if (news.isPublished() && ClubMembership.getCurrentClub().getTimeZoneName() != null) {
                holder.willBePublishedAtTextView.setVisibility(View.GONE);

                holder.publishedAtTextView.setVisibility(View.VISIBLE);
                TimeZone timezone = TimeZone.getTimeZone(ClubMembership.getCurrentClub()
                        .getTimeZoneName());
                holder.publishedAtTextView.setText(DateUtils.getRelativeTime(
                            context, news.getPublishedAtInMilliseconds(),
                            "dd MMMM HH:mm", timezone));
            } else {
                // With no scheduled time, or for published news, both date labels are hidden.
                if (news.getPublishAt() == null || news.isPublished()) {
                    holder.willBePublishedAtTextView.setVisibility(View.GONE);
                    holder.publishedAtTextView.setVisibility(View.GONE);
                } else {
                    holder.willBePublishedAtTextView.setVisibility(View.VISIBLE);
                    holder.publishedAtTextView.setVisibility(View.VISIBLE);
                    holder.willBePublishedAtTextView.setText(context.getString(R.string.will_be_published_on));
                    // publishAt is in seconds; multiplying by 1000L gives milliseconds in long
                    // arithmetic, e.g. 90 becomes 90000.
                    holder.publishedAtTextView.setText(DateUtils.formatDateInZone(
                            "EEE, dd MMM, yyyy @ hh:mm a",
                            new Date(news.getPublishAt() * 1000L),
                            TimeZone.getTimeZone(ClubMembership.getCurrentClub().getTimeZoneName())));
                }
            }
            // Called even when returnFirstImage is null; the visibility set below decides whether
            // the image shows.
            MediaHelper.loadImage2(context, news.returnFirstImage(), holder.imageImageView);
        }
        // Visibility is set in both branches because the holder may be recycled from a row in the
        // other state. Big rows (type 1) get at least four title lines either way.
        if (news == null || news.returnFirstImage() == null) {
            holder.imageImageView.setVisibility(View.GONE);
            if(getItemType(position) == 1){
                holder.newsTitleTextView.setMinLines(4);
            }
        } else {
            holder.imageImageView.setVisibility(View.VISIBLE);
            if(getItemType(position) == 1){
                holder.newsTitleTextView.setMinLines(4);
            }
        }

        holder.imageImageView.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newsDetails = new Intent(context, NewsDetailsActivity.class);
                // The news captured at bind time is passed as an extra under a fixed key; for a
                // null item the extra is null.
                newsDetails.putExtra("net.quaralio.android.News", news);
                context.startActivity(newsDetails);
            }
        });
    }

    /**
     * Field ids match the ones the companion _ViewBinding class looks up; this constructor
     * performs no lookup itself.
     */
    class NewsItemHolder extends ItemViewHolder {

        @BindView(R.id.vw_divider) View divider;
        @BindView(R.id.ll_main_container) View mainContainerView;
        @BindView(R.id.iv_image) ImageView imageImageView;
        @BindView(R.id.tv_news) TextView newsTitleTextView;
        @BindView(R.id.tv_will_be_published_at) TextView willBePublishedAtTextView;
        @BindView(R.id.tv_published_at) TextView publishedAtTextView;
        @BindView(R.id.ncv_categories) NewsCategoriesView newsCategoriesView;

        NewsItemHolder(View view) {
            super(view);
        }

    }

}
