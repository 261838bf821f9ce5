/*
 * Shows a gallery's images and videos as thumbnails, with banner ads mixed in through
 * AdvertisementAdapter. The base class turns adapter positions into content indexes. This class
 * loads each item's thumbnail, marks videos with an overlay, and on a tap opens
 * MediaPreviewActivity with the full list and the tapped index. Callers can replace, remove or
 * swap items, and can set a fixed count that takes the place of the list size.
 */
package net.quaralio.android.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.MediaHelper;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.MediaPreviewActivity;
import net.quaralio.android.app.models.Gallery;

public class GalleryAdapter
        extends AdvertisementAdapter<Gallery, GalleryAdapter.ClubGalleryRecyclerViewHolder> {
    /**
     * Static, so the first constructor measures the screen once and every instance shares the
     * result.
     */
    private static int screenWidth;
    private static int thumbnailSize;
    /**
     * The activity again, kept here because the base class keeps its own copy private.
     */
    private Context context2;
    private LayoutInflater inflater;
    private int module;
    /**
     * When set, this replaces the list size as the content count, even if it is larger than the
     * list; null means the list size is used.
     */
    private Integer fixedCount;

    public GalleryAdapter(Activity context, int module) {
        super(context);
        this.context2 = context;
        this.module = module;
        inflater = LayoutInflater.from(context);
        if (screenWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            // A quarter of the screen width less 7 pixels. A screen 1080 pixels wide gives 270 - 7
            // = 263, later requested as a 263x263 video thumbnail.
            thumbnailSize = (screenWidth / 4) - 7;
        }
    }

    @Override
    public int getContentCount() {
        if (fixedCount != null) {
            return fixedCount;
        }
        return items == null ? 0 : items.size();
    }

    @Override
    protected String getAdPlacementName() {
        return "app_gallery";
    }

    @Override
    protected int getContentViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // get the view
        View view = inflater.inflate(R.layout.item_club_gallery, parent, false);
        // return a new holder instance
        return new ClubGalleryRecyclerViewHolder(view);
    }

    public int getGalleryCount() {
        return items == null ? 0 : items.size();
    }

    public Gallery getGallery(int position) {
        return items != null && (position >= 0 && position < items.size()) ?
                items.get(position) : null;
    }

    @Override
    protected void bindContentViewHolder(GalleryAdapter.ClubGalleryRecyclerViewHolder holder,
                                         final int position) {
        // Needed because a fixed count can exceed the list, which leaves rows with no item behind
        // them.
        if (items == null || position >= items.size()) {
            return;
        }
        final Gallery image = items.get(position);
        // Items with a video id get a size-suffixed video thumbnail URL and a processing
        // placeholder, and all others load a resized file thumbnail. The overlay below is decided
        // separately, by isVideo.
        if (image.getVideoId() != null) {
            MediaHelper.loadImage(context2,
                    image.getVideoThumbUrl() + "_" + thumbnailSize + "x" + thumbnailSize,
                    holder.imageView, R.drawable.vimeo_processing);
        } else {
            MediaHelper.loadImageResized(context2, image.getPublicFileNameThumb(),
                    holder.imageView, R.drawable.ic_gallery_placeholder,
                    R.drawable.ic_gallery_placeholder);
        }

        if (image.isVideo()) {
            holder.videoOverlayFrameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.videoOverlayFrameLayout.setVisibility(View.GONE);
        }

        // position is this row's content index, not its adapter position, so it matches the item's
        // place in items for the preview.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context2, MediaPreviewActivity.class);
                intent.putExtra("net.quaralio.android.Items", items);
                intent.putExtra("net.quaralio.android.SelectedImagePosition", position);
                intent.putExtra("net.quaralio.android.Title", context2.getString(R.string.gallery));
                intent.putExtra("net.quaralio.android.ShowMenuOptions", true);
                intent.putExtra("net.quaralio.android.Module", module);
                context2.startActivity(intent);
            }
        });
    }

    public void removeGallery(Gallery gallery) {
        if (items != null) {
            for (Gallery g : items) {
                // Returns right after the first match, so the for-each loop never continues over
                // the changed list; only the first item with a matching id is removed.
                if (g.getId() == gallery.getId()) {
                    items.remove(g);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void replaceGallery(int position, Gallery gallery) {
        if (position >= 0 && position < getItemCount()) {
            this.items.set(position, gallery);
            notifyItemChanged(position);
        }
    }

    public void setGalleries(ArrayList<Gallery> galleries) {
        // The list is kept by reference, not copied, and the whole view refreshes.
        this.items = galleries;
        notifyDataSetChanged();
    }

    public void setFixedCount(int count) {
        // There is no notify call here, so the new count takes effect once the adapter next
        // refreshes, for example after setGalleries.
        fixedCount = count;
    }

    class ClubGalleryRecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        ImageView imageView;
        @BindView(R.id.fl_video_overlay)
        FrameLayout videoOverlayFrameLayout;

        public ClubGalleryRecyclerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
