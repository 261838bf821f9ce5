/*
 * Provides the paged version of the banner-mixing adapter, built on PagedRecyclerAdapter. It
 * records ad positions in a sorted map and reports how many fall inside the loaded items as the
 * header count. Ad positions get type 10 and a banner holder. Other positions go to the subclass
 * after the ads before them are subtracted.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;

import app.util.AdManagerHelper;

import java.util.SortedMap;
import java.util.TreeMap;

import net.quaralio.android.R;
import net.quaralio.android.app.models.AdvertisementListItem;

public abstract class AdvertisementPagerAdapter<T, T1 extends PagedRecyclerAdapter.ItemViewHolder>
        extends PagedRecyclerAdapter<T> {

    /**
     * Keys are ad positions; the values repeat them and are not read here.
     */
    private SortedMap<Integer, Integer> advertisementPositions = new TreeMap<>();

    public AdvertisementPagerAdapter(Context context) {
        super(context);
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
    public int getHeaderCount() {
        // Counts only the ads below the loaded item count, and the bound is 0 when items is null.
        // Ads at 0 and 4 with 3 items give 1.
        return advertisementPositions.headMap(items == null ? 0 : items.size()).size();
    }

    @Override
    protected PagedRecyclerAdapter<T>.ItemViewHolder
    onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Type 10 gets the banner layout, and any other type goes to the subclass.
        if (viewType == 10) {
            return new BannerItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_item, parent, false));
        }
        return createContentViewHolder(parent, viewType);
    }

    /**
     * Ad positions give 10. Every other position uses whatever getContentCount(position) returns
     * as its type, so subclass results must differ from 10.
     */
    @Override
    protected final int getItemType(int position) {
        if (advertisementPositions.containsKey(position)) {
            return 10;
        }
        return getContentCount(position);
    }

    @Override
    protected final void onBindItemViewHolder(PagedRecyclerAdapter.ItemViewHolder holder, int position) {
        if (getItemViewType(position) == 10) {
            AdManagerHelper.updateBanner(context, ((BannerItemHolder) holder)
                    .bannerAdvertisementContainerFrameLayout, true,
                    AdSize.MEDIUM_RECTANGLE, getAdPlacementName());
        } else {
            // With ads at 1 and 3, position 4 binds content index 4 - 2 = 2.
            bindContentViewHolder(holder, position -
                    advertisementPositions
                            .headMap(position).size());
        }
    }

    protected abstract int getContentCount(int position);

    protected abstract String getAdPlacementName();

    protected abstract PagedRecyclerAdapter<T>.ItemViewHolder createContentViewHolder(
            ViewGroup parent, int viewType);

    protected abstract void bindContentViewHolder(PagedRecyclerAdapter<T>.ItemViewHolder holder,
                                                  int position);

    protected class BannerItemHolder extends PagedRecyclerAdapter.ItemViewHolder {
        @BindView(R.id.fl_banner_advertisement_container)
        FrameLayout bannerAdvertisementContainerFrameLayout;

        public BannerItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
