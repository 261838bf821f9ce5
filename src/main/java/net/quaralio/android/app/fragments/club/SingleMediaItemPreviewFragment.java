/*
 * Shows one gallery item in a zoomable image view, with a progress bar and an error message
 * toggled by Glide load callbacks. For a video item it also shows a play overlay. If that item has
 * no HLS link yet, it asks the Vimeo API for the video, derives a thumbnail base URL and an HLS
 * link, and sends both to the gallery API. When that succeeds it reloads the thumbnail and reports
 * the updated item to the GalleryListener. The host sets the gallery or pending image, position
 * and listener before onCreateView, which reads them once, and onDestroyView unbinds the views and
 * cancels both pending calls.
 */
package net.quaralio.android.app.fragments.club;

import com.bumptech.glide.request.target.Target;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.chrisbanes.photoview.PhotoView;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import listeners.GalleryListener;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.VideoPlayerActivity;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.Gallery;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.vimeo.VideoFile;
import net.quaralio.android.app.models.vimeo.VimeoVideo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.ApiClient;
import app.util.MediaHelper;
import app.util.StringUtils;

import com.bumptech.glide.request.RequestListener;

public class SingleMediaItemPreviewFragment extends BaseFragment {

    /**
     * Used both as the index of the first picture size and as the start of the substring that
     * trims the thumbnail link.
     */
    public static final int INITIAL_INDEX = 0;

    private View rootView;

    /**
     * This fragment keeps its own unbinder, which it releases in onDestroyView.
     */
    private Unbinder viewUnbinder;

    @BindView(R.id.pb_progress)
    ProgressBar progressBar;

    @BindView(R.id.pv_image)
    PhotoView imagePhotoView;

    @BindView(R.id.tv_error_message)
    TextView errorMessageTextView;

    @BindView(R.id.fl_video_overlay)
    FrameLayout videoOverlayFrameLayout;

    private int itemPosition;
    private int itemCount;

    private boolean visibleToUser;

    private Gallery gallery;

    /**
     * Both calls are kept so that onDestroyView can cancel them.
     */
    private Call<VimeoVideo> videoCall;
    private Call<Void> updateCall;

    private GalleryListener listener;

    /**
     * Image source used when no gallery is set.
     * A String value is passed through StringUtils.toHttp before use.
     */
    private Object pendingImage;

    private int pageIndex;

    private void fetchVideoDetails(int position, Gallery gallery) {
        // An item that already has an HLS link is not fetched again, and its stored thumbnail URL
        // is used as is.
        if (gallery.getVideoHlsLink() != null) {
            return;
        }
        videoCall = ApiClient.getVimeoApi().getVideo(gallery.getVideoId());
        videoCall.enqueue(new Callback<VimeoVideo>() {
            @Override
            public void onResponse(Call<VimeoVideo> call, Response<VimeoVideo> response) {
                if (response.isSuccessful()) {
                    // Only a video reported as "available" with pictures is processed; any other
                    // status leaves the item unchanged and shows no message.
                    if (response.body().getStatus().equals("available") && response.body().getPictures() != null) {
                        String link = response.body().getPictures().getSizes().get(INITIAL_INDEX).getLink();
                        // The thumbnail base is the first size's link cut before its first
                        // underscore. A link ending "abc_640x360" keeps everything up to "abc",
                        // and a size suffix such as "_768x1024" is appended when the image is
                        // loaded.
                        gallery.setVideoThumbUrl(link.substring(INITIAL_INDEX, link.indexOf("_")));

                        String videoHlsLink = null;
                        // Takes the first file whose quality is "hls". If none matches, a null
                        // link is stored and still sent to the server.
                        for (VideoFile videoFile : response.body().getFiles()) {
                            if (videoFile.getQuality().equals("hls")) {
                                videoHlsLink = videoFile.getLinkSecure();
                                break;
                            }
                        }
                        gallery.setVideoHlsLink(videoHlsLink);
                        updateVideoOnServer(position, gallery);
                    }
                } else if (response.code() != 429) {
                    showShortToast(R.string.error_fetching_video_details);
                }
            }

            @Override
            public void onFailure(Call<VimeoVideo> call, Throwable error) {
                // The toast shows only when call.isCanceled() is false.
                if (!call.isCanceled())
                    showShortToast(R.string.error_fetching_video_details);
            }
        });
    }

    /**
     * Sends the video id, HLS link and thumbnail URL as text parts, for this item's id under the
     * current club and team ids.
     */
    private Call<Void> createVideoUpdateCall(Gallery gallery) {
        return ApiClient.getGalleryApi().updateVideo(
                gallery.getId(),
                ClubMembership.getClubId(),
                TeamMembership.getTeamId(),
                ApiClient.getTextBody(gallery.getVideoId()),
                ApiClient.getTextBody(gallery.getVideoHlsLink()),
                ApiClient.getTextBody(gallery.getVideoThumbUrl()));
    }

    private void showErrorState() {
        // These views are null once the bindings are cleared, so a Glide callback that arrives
        // after onDestroyView does nothing.
        if (imagePhotoView == null || progressBar == null || errorMessageTextView == null) {
            return;
        }
        imagePhotoView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorMessageTextView.setVisibility(View.VISIBLE);
    }

    private void showImage() {
        // Only hides the progress bar and error text; Glide itself puts the drawable into the
        // image view.
        if (progressBar == null || errorMessageTextView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        errorMessageTextView.setVisibility(View.GONE);
    }

    private boolean hasVideo() {
        return gallery != null && gallery.getVideoId() != null;
    }

    @OnClick(R.id.iv_play)
    void playVideoClicked() {
        // Without an HLS link the video is treated as still processing, and a long toast is shown
        // instead of opening the player.
        if (gallery.getVideoHlsLink() != null) {
            Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
            intent.putExtra("VideoId", gallery.getVideoId());
            intent.putExtra("VideoHlsLink", gallery.getVideoHlsLink());
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), R.string.we_ve_uploaded_your_video_but_its_going_to_take_a_couple_of_minutes_to_process, Toast.LENGTH_LONG).show();
        }
    }

    private void updateVideoOnServer(int position, Gallery gallery) {
        updateCall = createVideoUpdateCall(gallery);
        updateCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                // Stores the updated item as current; the thumbnail load and the listener call
                // below read it back from this field.
                SingleMediaItemPreviewFragment.this.gallery = gallery;
                // Uses the same size suffix as onCreateView. This load passes no request listener,
                // so the progress and error views are not changed.
                MediaHelper.loadImage2(getContext(), SingleMediaItemPreviewFragment.this.gallery.getVideoThumbUrl() + "_768x1024", imagePhotoView, R.drawable.vimeo_processing);
                if (listener != null) {
                    listener.onGalleryItemChanged(position, SingleMediaItemPreviewFragment.this.gallery);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable error) {
                if (!call.isCanceled()) {
                    showConnectionError();
                }
            }
        });
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public void setGallery(Gallery Gallery) {
        this.gallery = Gallery;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    public void setPendingImage(Object pendingImage) {
        this.pendingImage = pendingImage;
    }

    /**
     * Gets current image source.
     * It is either gallery image or pending source (if any present).
     *
     * @return gallery image or pending image source.
     */
    public Object getImageSource() {
        // A set gallery always takes precedence over pendingImage.
        if (gallery != null) {
            return gallery.getPublicFileNameExtraLarge();
        }
        // Any source that is not a String, including null, is returned unchanged.
        if (pendingImage instanceof String)
            return StringUtils.toHttp((String) pendingImage);
        return pendingImage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    // region Base Overrides

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_single_image, container, false);
        viewUnbinder = ButterKnife.bind(this, rootView);

        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                showErrorState();
                // Returning false lets Glide still apply its error handling to the target, so the
                // placeholder can show.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                showImage();
                // Returning false lets Glide set the drawable on the image view itself.
                return false;
            }
        };

        if (hasVideo()) {
            // The fetch runs only for video items and returns at once when the HLS link is already
            // known.
            fetchVideoDetails(itemPosition, gallery);
            videoOverlayFrameLayout.setVisibility(View.VISIBLE);
            if (gallery.getVideoThumbUrl() != null) {
                MediaHelper.loadImageWithListener(getContext(), gallery.getVideoThumbUrl() + "_768x1024", imagePhotoView, R.drawable.vimeo_processing, requestListener);
            } else {
                // With no thumbnail URL there is no Glide request, so no callback will hide the
                // progress bar; it is hidden here directly.
                imagePhotoView.setImageResource(R.drawable.vimeo_processing);
                progressBar.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.GONE);
            }
        } else {
            videoOverlayFrameLayout.setVisibility(View.GONE);
            Object imageSource = getImageSource();
            MediaHelper.loadImageWithListener(getContext(), imageSource, imagePhotoView, R.drawable.ic_gallery_placeholder, requestListener);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Null if onCreateView never ran.
        if (viewUnbinder != null)
            viewUnbinder.unbind();
        // A cancelled call reaches onFailure with isCanceled true, and its error message is then
        // skipped.
        if (videoCall != null) {
            videoCall.cancel();
        }
        if (updateCall != null) {
            updateCall.cancel();
        }
        super.onDestroyView();
    }

    // endregion

    // region Properties

    public void setItemPositions(int itemPosition, int count) {
        // itemPosition is the position passed to fetchVideoDetails in onCreateView and reported to
        // the listener when a video update succeeds.
        this.itemPosition = itemPosition;
        this.itemCount = count;
    }

    // endregion
}
