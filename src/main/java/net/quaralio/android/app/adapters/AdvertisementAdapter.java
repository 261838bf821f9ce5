/*
 * Serves as a base RecyclerView adapter that mixes banner ads into a content list at fixed adapter
 * positions. Subclasses supply the content count, the view types, the holders and the binding.
 * This class reserves view type 10 for ads and inflates banner rows itself. It turns every other
 * adapter position into a content index by subtracting the ads that come before it. Adding ads
 * does not notify the adapter.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;

import app.util.AdManagerHelper;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import net.quaralio.android.R;
import net.quaralio.android.app.models.AdvertisementListItem;

public abstract class AdvertisementAdapter<T, T1 extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ArrayList<T> items;
    private Context context;
    /**
     * Holds the ad positions, each stored as both key and value; the sort order lets headMap count
     * the ads before any position.
     */
    private SortedMap<Integer, Integer> advertisementPositions = new TreeMap<>();

    public AdvertisementAdapter(Context context) {
        this.context = context;
    }

    public void addAdvertisement(AdvertisementListItem advertisementListItem) {
        advertisementPositions.put(advertisementListItem.getPosition(),
                advertisementListItem.getPosition());
    }

    public void addAdvertisements(AdvertisementListItem[] advertisementListItems) {
        for (AdvertisementListItem item : advertisementListItems) {
            addAdvertisement(item);
        }
    }

    @Override
    public final int getItemCount() {
        // Only ads whose position is below the content count are counted. Ads at 2 and 5 with 6
        // items give 6 + 2 = 8 rows. With 3 items the ad at 5 is dropped, giving 3 + 1 = 4.
        return 0 + getContentCount() +
                advertisementPositions.headMap(getContentCount()).size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (advertisementPositions.containsKey(position)) {
            // Subclass view types must differ from 10, or onCreateViewHolder would give their rows
            // a banner holder.
            return 10;
        }
        return getContentViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 10) {
            AdManagerHelper.updateBanner(context, ((BannerItemHolder) holder)
                    .bannerAdvertisementContainerFrameLayout, true,
                    AdSize.MEDIUM_RECTANGLE, getAdPlacementName());
        } else {
            // With ads at 2 and 5, position 4 has one ad before it and binds content index 3.
            bindContentViewHolder((T1) holder, position -
                    advertisementPositions
                            .headMap(position).size());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10) {
            return new BannerItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_item, parent, false));
        }
        return createContentViewHolder(parent, viewType);
    }

    protected abstract int getContentCount();

    protected abstract String getAdPlacementName();

    protected abstract int getContentViewType(int position);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindContentViewHolder(T1 holder, int position);

    protected class BannerItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_banner_advertisement_container)
        FrameLayout bannerAdvertisementContainerFrameLayout;

        public BannerItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
