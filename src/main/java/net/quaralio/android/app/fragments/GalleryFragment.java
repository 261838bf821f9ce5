/*
 * Shows the current club's or team's gallery in a three-column grid, loads its items from the
 * gallery API and hands new uploads to GalleryUploaderService. After each load, video items that
 * have neither a thumbnail nor a stream link are looked up on the video API. Any details found are
 * written back to the server and into the adapter. Upload progress arrives as main-thread events
 * and drives either a dialog or an inline progress bar. galleryMode 1 switches to the widget
 * layout with nine fixed slots, a club-wide request and no options menu. Every network call is
 * kept in a field so onDestroyView can cancel it.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.RefreshableFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.GridSpacingDecoration;

import events.GalleryUploadStatusEvent;

import java.util.ArrayList;

import listeners.TeamsListener;

import net.quaralio.android.R;
import net.quaralio.android.app.adapters.GalleryAdapter;
import net.quaralio.android.app.data.GalleryUploadModel;
import net.quaralio.android.app.models.AdvertisementListItem;
import net.quaralio.android.app.models.Gallery;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.event_bus.GalleryItemEventBus;
import net.quaralio.android.app.models.vimeo.VideoFile;
import net.quaralio.android.app.models.vimeo.VimeoTicket;
import net.quaralio.android.app.models.vimeo.VimeoVideo;
import net.quaralio.android.app.services.GalleryUploaderService;
import net.quaralio.android.app.views.UploadProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.session.ModuleContext;

import app.util.AdManagerHelper;
import app.util.AnalyticsTracker;
import app.util.ApiClient;
import app.util.BadgeUtils;

public class GalleryFragment extends RefreshableFragment
{
    public static final String TAG = "GalleryFragment";

    /**
     * ButterKnife sets these four fields through GalleryFragment_ViewBinding when onCreateView
     * binds the view, and unbind sets them back to null, so they must stay non-private and are
     * only usable between those two points.
     */
    @BindView (R.id.rv_gallery)
    RecyclerView galleryRecyclerView;
    @BindView (R.id.fl_empty_gallery_no_permissions_container)
    FrameLayout emptyGalleryNoPermissionsContainerFrameLayout;
    @BindView (R.id.ll_progress_bar_container)
    LinearLayout progressBarContainerLinearLayout;
    @BindView (R.id.pb_upload)
    ProgressBar uploadProgressBar;

    /**
     * This array is static, so every instance of this fragment passes the same advertisement item
     * object to its own adapter.
     */
    private static AdvertisementListItem clubAds[] = { new AdvertisementListItem(6) };
    private GalleryAdapter adapter;
    private TeamsListener listener;
    private UploadProgressDialog uploadDialog;
    /**
     * Each of these holds only the latest call of its kind, so onDestroyView can cancel it. The
     * video calls are also collected in videoCalls, because several can be in flight at once.
     */
    private Call<VimeoTicket> vimeoTicketCall;
    private Call<VimeoVideo> vimeoVideoCall;
    private Call<Void> updateVideoCall;
    private Call<ArrayList<Gallery>> galleryCall;
    /**
     * Starts at 2. onCreate then overwrites it with the saved value and after that with the
     * argument value, so an argument wins over saved state.
     */
    private int galleryMode = 2;
    /**
     * Kept from onCreateView so updateEmptyState can inflate placeholders into the container
     * later.
     */
    private LayoutInflater inflater;

    /**
     * Set by the dialog's dismiss listener and never cleared in this class. Once true,
     * setUploadProgress routes progress to the inline bar instead of the dialog.
     */
    private boolean uploadDismissed;
    /**
     * Set when an upload finishes. From then on the dismiss listener will not show progress again.
     */
    private boolean refreshPending;
    private final ArrayList<Call<?>> videoCalls = new ArrayList<>();
    /**
     * Negative means no upload is in progress. The dismiss listener only moves progress to the
     * inline bar when this is 0 or more.
     */
    private float lastUploadProgress = -1;

    /**
     * Compares by reference, not equals, so it finds the very object a callback captured. It
     * returns -1 once a reload has replaced the adapter's list with new objects.
     */
    private int indexOfGallery(Gallery gallery)
    {
        for (int i = 0; i < adapter.getGalleryCount(); ++i)
            if (adapter.getGallery(i) == gallery)
                return i;
        return -1;
    }

    /**
     * Schedules a call for each video item that has no details.
     */
    private void fetchMissingVideoDetails()
    {
        for (int i = 0; i < adapter.getGalleryCount(); ++i)
        {
            Gallery gallery = adapter.getGallery(i);
            // Only items that lack both the thumbnail and the stream link are fetched. An item
            // with just one of the two set is left alone.
            if (gallery != null && gallery.getVideoId() != null && gallery.getVideoHlsLink() == null && gallery.getVideoThumbUrl() == null)
                fetchVideoDetails(i, gallery);
        }
    }

    /**
     * Only a response whose status is "available" and that has both pictures and files updates the
     * captured Gallery object. The update is then pushed to the server through
     * updateVideoOnServer.
     */
    private void fetchVideoDetails(final int position, final Gallery gallery)
    {
        // This field is overwritten for each item. The videoCalls list keeps every call so all of
        // them can be cancelled.
        vimeoVideoCall = ApiClient.getVimeoApi().getVideo(gallery.getVideoId());
        videoCalls.add(vimeoVideoCall);
        vimeoVideoCall.enqueue(new Callback<VimeoVideo>()
        {
            public void onFailure(Call<VimeoVideo> call, Throwable throwable)
            {
                // A cancelled call came from onDestroyView, so it shows no toast.
                if (!call.isCanceled())
                    showShortToast(R.string.error_fetching_video_details);
            }

            public void onResponse(Call<VimeoVideo> call, Response<VimeoVideo> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body() != null && response.body().getStatus().equals("available") && response.body().getPictures() != null && response.body().getFiles() != null)
                    {
                        // The thumbnail base is the first picture size's link cut at its first
                        // underscore, so a link of the form abc_640x360 is stored as abc.
                        String source = response.body().getPictures().getSizes().get(0).getLink();
                        gallery.setVideoThumbUrl(source.substring(0, source.indexOf("_")));
                        String hlsLink = null;
                        // Takes the secure link of the first file whose quality is "hls". If there
                        // is none, null is stored as the stream link.
                        for (VideoFile file : response.body().getFiles())
                        {
                            if (file.getQuality().equals("hls"))
                            {
                                hlsLink = file.getLinkSecure();
                                break;
                            }
                        }
                        // This changes the object the adapter already holds, before the server has
                        // confirmed anything.
                        gallery.setVideoHlsLink(hlsLink);
                        updateVideoOnServer(position, gallery);
                    }
                    // Otherwise the video is not ready yet and nothing is updated.
                }
                else if (response.code() == 429)
                {
                    // Too many requests. Ignore error.
                }
                else showShortToast(R.string.error_fetching_video_details);
            }
        });
    }

    /**
     * Returns one of six codes: 0 or 1 outside a club, 2 or 3 for a club, and 4 or 5 for a club
     * team. Setting multiple gives 1, 3 and 4 respectively, so for a club team the multiple case
     * gets the lower code.
     */
    private int getUploadMode(boolean multiple)
    {
        int status = multiple ? 1 : 0;
        if (module.isClub())
            if (module.isClubTeam())
                status = multiple ? 4 : 5;
            else status = multiple ? 3 : 2;
        return status;
    }

    /**
     * Shows either the placeholder container or the grid, never both. Each placeholder is inflated
     * lazily into the container.
     */
    private void updateEmptyState()
    {
        boolean showEmptyState;
        if (module.isClub())
        {
            if (galleryMode == 1)
            {
                // This placeholder needs zero club media, no loaded items and no upload
                // permission. It is inflated only into an empty container, so never twice.
                showEmptyState = ClubMembership.getCurrentClub() != null && ClubMembership.getCurrentClub().getNumberOfMedia() == 0
                        && adapter.getGalleryCount() == 0
                        && !module.canUploadPhotos();
                if (showEmptyState && emptyGalleryNoPermissionsContainerFrameLayout.getChildCount() == 0)
                {
                    View view = inflater.inflate(R.layout.item_empty_gallery_no_permissions, emptyGalleryNoPermissionsContainerFrameLayout, false);
                    emptyGalleryNoPermissionsContainerFrameLayout.addView(view);
                }
            }
            else if (adapter.getGalleryCount() == 0)
            {
                // Outside widget mode an empty club gallery gets the same team placeholder as a
                // non-club gallery.
                showEmptyState = true;
                // The child-count check keeps repeated calls from stacking copies of the
                // placeholder in the container.
                if (emptyGalleryNoPermissionsContainerFrameLayout.getChildCount() == 0)
                {
                    View view = inflater.inflate(R.layout.layout_team_gallery_empty_state, emptyGalleryNoPermissionsContainerFrameLayout, false);
                    emptyGalleryNoPermissionsContainerFrameLayout.addView(view);
                }
            }
            else showEmptyState = false;
        }
        else if (adapter.getGalleryCount() == 0)
        {
            // Same lazy, single inflation as in the club branch above.
            showEmptyState = true;
            if (emptyGalleryNoPermissionsContainerFrameLayout.getChildCount() == 0)
            {
                View view = inflater.inflate(R.layout.layout_team_gallery_empty_state, emptyGalleryNoPermissionsContainerFrameLayout, false);
                emptyGalleryNoPermissionsContainerFrameLayout.addView(view);
            }
        }
        else showEmptyState = false;

        if (showEmptyState)
        {
            // Both visibilities are set each time, so the two views always swap cleanly.
            emptyGalleryNoPermissionsContainerFrameLayout.setVisibility(View.VISIBLE);
            galleryRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            emptyGalleryNoPermissionsContainerFrameLayout.setVisibility(View.GONE);
            galleryRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clubId is used only to decide whether the response may overwrite the current club's media
     * count. That happens only when clubId equals the current club id. Passing -1, as onRefresh
     * and onCreateView do, normally leaves the count untouched.
     */
    private void loadGalleries(final long clubId)
    {
        // With neither id known, no request is made and neither the spinner nor the listener is
        // touched.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null)
            return;
        startRefreshing();
        // In widget mode the team id is sent as null, so the request covers the whole club.
        galleryCall = ApiClient.getGalleryApi().get(ClubMembership.getClubId(), galleryMode == 1 ? null : TeamMembership.getTeamId());
        galleryCall.enqueue(new Callback<ArrayList<Gallery>>()
        {
            public void onFailure(Call<ArrayList<Gallery>> call, Throwable throwable)
            {
                // The spinner is stopped before the cancel check, so it also stops after a
                // cancellation.
                stopRefreshing();
                if (!call.isCanceled())
                {
                    // Even on failure the listener gets the count of the items already shown.
                    notifyListenerCount();
                    showConnectionError();
                }
            }

            public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response)
            {
                stopRefreshing();
                if (response.isSuccessful())
                {
                    // The order matters: the items must be in the adapter before the media count,
                    // the empty state and the video lookups read it.
                    adapter.setGalleries(response.body());
                    if (module.isClub() && ClubMembership.getClubId() != null && ClubMembership.getClubId().equals(clubId))
                        ClubMembership.getCurrentClub().setNumberOfMedia(adapter.getGalleryCount());
                    updateEmptyState();
                    // A video lookup is started for each item that qualifies, so a large list can
                    // start many calls at once.
                    fetchMissingVideoDetails();
                    notifyListenerCount();
                }
                else
                {
                    notifyListenerCount();
                    showResponseError(response);
                }
            }
        });
    }

    private void notifyListenerCount()
    {
        // Nothing happens when no listener is set.
        if (listener != null)
            listener.onContentLoaded(adapter.getGalleryCount(), 3);
    }

    /**
     * On success the captured object is found again by reference, because a reload may have moved
     * or replaced it. Its row is refreshed at the current index. If it is no longer in the list,
     * nothing changes.
     */
    private void updateVideoOnServer(final int position, final Gallery gallery)
    {
        // The club id, the team id and the object's three video fields are sent as separate parts.
        updateVideoCall = ApiClient.getGalleryApi().updateVideo(gallery.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), ApiClient.getTextBody(gallery.getVideoId()), ApiClient.getTextBody(gallery.getVideoHlsLink()), ApiClient.getTextBody(gallery.getVideoThumbUrl()));
        videoCalls.add(updateVideoCall);
        updateVideoCall.enqueue(new Callback<Void>()
        {
            public void onFailure(Call<Void> call, Throwable throwable)
            {
                // Cancelled calls stay silent, as in the other callbacks.
                if (!call.isCanceled())
                    showConnectionError();
            }

            public void onResponse(Call<Void> call, Response<Void> response)
            {
                if (response.isSuccessful())
                {
                    int current = indexOfGallery(gallery);
                    if (current != -1)
                        adapter.replaceGallery(current, gallery);
                }
                else showResponseError(response);
            }
        });
    }

    /**
     * A negative progress hides whichever display is in use. The float is truncated for both
     * displays, so 42.9 shows as 42.
     */
    private void setUploadProgress(float progress)
    {
        // Returns early while the fragment is detached, so no view or dialog is touched then. In
        // that case lastUploadProgress is not updated either.
        if (!isAdded())
            return;
        // Recorded before the dialog is dismissed, so the dismiss listener sees -1 when an upload
        // ends or fails.
        lastUploadProgress = progress;

        // The dialog is used until it has been dismissed once, and never in widget mode. In every
        // other case the inline bar is used.
        if (!uploadDismissed && galleryMode != 1)
        {
            if (progress >= 0)
            {
                uploadDialog.setProgress((int) progress);
                uploadDialog.show();
            }
            else uploadDialog.dismiss();
        }
        else
        {
            if (progress >= 0)
            {
                progressBarContainerLinearLayout.setVisibility(View.VISIBLE);
                uploadProgressBar.setProgress((int) progress);
            }
            else progressBarContainerLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh()
    {
        // -1 reloads the items without updating the club's media count, unless the current club id
        // is -1.
        loadGalleries(-1);
    }

    @Override
    public void startUpload(int type, Uri fileUri)
    {
        // A single upload first asks the video API for an upload ticket. The service is only
        // started once the ticket has arrived, and it gets both the model and the ticket.
        final GalleryUploadModel uploadModel = new GalleryUploadModel(fileUri, getUploadMode(false), type == 1);
        // setAlbumId receives the club id and setMediaId receives the team id, as in uploadFiles.
        uploadModel.setAlbumId(ClubMembership.getClubId());
        uploadModel.setMediaId(TeamMembership.getTeamId());
        vimeoTicketCall = ApiClient.getVimeoApi().generateUploadTicket("streaming");
        vimeoTicketCall.enqueue(new Callback<VimeoTicket>()
        {
            public void onFailure(Call call, Throwable throwable)
            {
                if (!call.isCanceled())
                    showThrowableError(throwable);
            }

            public void onResponse(Call<VimeoTicket> call, Response<VimeoTicket> response)
            {
                if (response.isSuccessful())
                {
                    Intent intent = new Intent(getContext(), GalleryUploaderService.class);
                    intent.putExtra("net.quaralio.android.app.services.GalleryUploaderService.FILE_UPLOAD_GALLERY_MODEL_KEY", uploadModel);
                    intent.putExtra("net.quaralio.android.app.services.GalleryUploaderService.VIMEO_TICKET_KEY", response.body());
                    getContext().startService(intent);
                }
                else showResponseError(response);
            }
        });
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The saved value is read first, so a value in the arguments overrides it.
        if (savedInstanceState != null && savedInstanceState.containsKey("net.quaralio.android.GalleryMode"))
            galleryMode = savedInstanceState.getInt("net.quaralio.android.GalleryMode");
        if (getArguments() != null && getArguments().containsKey("net.quaralio.android.GalleryMode"))
            galleryMode = getArguments().getInt("net.quaralio.android.GalleryMode");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // The add action appears only when the module allows photo uploads.
        if (module.canUploadPhotos())
            menuInflater.inflate(R.menu.actionbar_menu_round_add, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater local_inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        super.onCreateView(local_inflater, parent, savedInstanceState);
        // Kept in a field for updateEmptyState.
        inflater = local_inflater;
        final View view = inflater.inflate(galleryMode == 1 ? R.layout.fragment_club_gallery_widget : R.layout.fragment_gallery, parent, false);
        // Assigns the four bound view fields. Everything below relies on them.
        unbinder = ButterKnife.bind(this, view);
        AnalyticsTracker.logScreenView("Club Gallery", getActivity());
        adapter = new GalleryAdapter(getActivity(), module.getModule());
        // Advertisements are added before the adapter is attached to the list.
        if (module.getCurrentPremium().shouldLoadClubAds())
            adapter.addAdvertisements(clubAds);
        // The grid has three columns. The span lookup gives view type 10 the full width of 3 and
        // every other item 1.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Advertisements span the full row.
                return adapter.getItemViewType(position) == 10 ? 3 : 1;
            }
        });
        galleryRecyclerView.setLayoutManager(layoutManager);
        // Adds 5 dp of spacing, converted to pixels, between the items of the three columns.
        final GridSpacingDecoration itemDecoration = new GridSpacingDecoration(3, BadgeUtils.dpToPx(5.0F, getContext()), false);
        galleryRecyclerView.addItemDecoration(itemDecoration);
        if (galleryMode == 1)
            adapter.setFixedCount(9);
        galleryRecyclerView.setAdapter(adapter);
        galleryRecyclerView.setNestedScrollingEnabled(false);
        galleryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Pull-to-refresh is enabled only while the first item is fully visible.
                final boolean isTop = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                setRefreshEnabled(isTop);
            }
        });
        // The first load starts before the event-bus registration below.
        loadGalleries(-1);
        // Must stay paired with the unregister in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so each created view registers once and each destroyed view
        // unregisters once.
        EventBus.getDefault().register(this);
        // Widget mode gets no options menu.
        setHasOptionsMenu(galleryMode != 1);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering comes first, so no upload or item event reaches views that are about to be
        // unbound.
        EventBus.getDefault().unregister(this);
        if (galleryCall != null)
            galleryCall.cancel();
        if (vimeoVideoCall != null)
            vimeoVideoCall.cancel();
        if (updateVideoCall != null)
            updateVideoCall.cancel();
        if (vimeoTicketCall != null)
            vimeoTicketCall.cancel();
        // Cancelling a call that has already completed has no effect, so every call in the list
        // can be cancelled without checking.
        for (Call<?> videoCall : videoCalls)
            videoCall.cancel();
        videoCalls.clear();
        if (uploadDialog != null)
        {
            // The listener is removed before dismissing. Otherwise this dismissal would set
            // uploadDismissed and call setUploadProgress during teardown.
            uploadDialog.setOnDismissListener(null);
            uploadDialog.dismiss();
            // Cleared so that the next view builds a new dialog from its first upload event.
            uploadDialog = null;
        }
        super.onDestroyView();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onGalleryItemsUpdated(GalleryItemEventBus event)
    {
        // Only deletions change the list. Every event still refreshes the count and the empty
        // state.
        if (event.getAction() == GalleryItemEventBus.ACTION_DELETE)
            adapter.removeGallery(event.getItem());
        if (galleryMode == 1)
            ClubMembership.getCurrentClub().setNumberOfMedia(adapter.getGalleryCount());
        updateEmptyState();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onGalleryModelUploadStatusReceived(final GalleryUploadStatusEvent event)
    {
        // The dialog is built once from the first event. Its message stays that of that first
        // event for later uploads too.
        if (uploadDialog == null)
        {
            uploadDialog = new UploadProgressDialog(getContext());
            uploadDialog.setTitleText(getString(R.string.please_wait));
            if (event.getType() == 2)
                uploadDialog.setMessageText(getString(R.string.uploading_photo));
            else if (event.getType() == 1)
                uploadDialog.setMessageText(getString(R.string.uploading_video));
            else uploadDialog.setMessageText(getString(R.string.uploading_file));
            // After a dismissal, any upload still in progress continues on the inline bar. For
            // example, dismissing at 40 shows the bar at 40. The setUploadProgress(-1) calls below
            // also dismiss the dialog and so also run this listener. After that, every later
            // upload is shown on the bar.
            uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    uploadDismissed = true;
                    if (!refreshPending && lastUploadProgress >= 0)
                        setUploadProgress(uploadDialog.getProgress());
                }
            });
        }
        // An id absent from the event matches anything. An event for another club or team hides
        // the progress.
        if ((event.getClubId() == null || event.getClubId().equals(ClubMembership.getClubId())) && (event.getTeamId() == null || event.getTeamId().equals(TeamMembership.getTeamId())))
        {
            if (event.isFailed())
            {
                setUploadProgress(-1);
                // setUploadProgress(-1) has already set lastUploadProgress to -1, so the dismissal
                // it causes does not show the bar.
                showLongToast(event.getMessage());
            }
            else if (event.isFinished())
            {
                // Set before the dialog is dismissed, so the dismiss listener does not show the
                // finished upload again.
                refreshPending = true;
                setUploadProgress(-1);
                // Passing the event's club id lets loadGalleries update that club's media count
                // when it is still the current club.
                loadGalleries(event.getClubId() != null ? event.getClubId() : -1);
            }
            else setUploadProgress(event.getProgress());
        }
        else setUploadProgress(-1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.actionbar_item_add:
                // Handles the add action that onCreateOptionsMenu inflates only for modules that
                // may upload photos.
                showMediaPicker(true);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clubs follow the banner-ads flag and all other modules follow the general ads flag.
        if (module.isClub())
            AdManagerHelper.updateDefaultBanner(getContext(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadBannerAds(), "app_gallery");
        else AdManagerHelper.updateDefaultBanner(getContext(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(), "app_gallery");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Restored in onCreate, where a value in the arguments still takes precedence.
        outState.putInt("net.quaralio.android.GalleryMode", galleryMode);
        super.onSaveInstanceState(outState);
    }

    public boolean isGalleryEmpty()
    {
        // Counts every adapter item, not getGalleryCount, so advertisement rows count too.
        return adapter.getItemCount() == 0;
    }

    public void setPermissionsProvider(ModuleContext provider)
    {
        // module is read in onCreateView and onCreateOptionsMenu, so it must be set before those
        // run.
        module = provider;
    }

    public void setListener(TeamsListener listener)
    {
        this.listener = listener;
    }

    /**
     * Unlike startUpload, no ticket is requested here. Each URI starts the service on its own with
     * the multiple-upload code, and an empty array starts nothing.
     */
    @Override
    public void uploadFiles(int type, Uri... uris)
    {
        for (int i = 0; i < uris.length; i++)
        {
            final GalleryUploadModel uploadModel = new GalleryUploadModel(uris[i], getUploadMode(true), type == 1);
            uploadModel.setAlbumId(ClubMembership.getClubId());
            uploadModel.setMediaId(TeamMembership.getTeamId());
            Intent intent = new Intent(getContext(), GalleryUploaderService.class);
            intent.putExtra("net.quaralio.android.app.services.GalleryUploaderService.FILE_UPLOAD_GALLERY_MODEL_KEY", uploadModel);
            getContext().startService(intent);
        }
    }
}
