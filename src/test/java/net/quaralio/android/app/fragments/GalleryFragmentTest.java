/*
 * Tests media galleries against the stub server in two settings: a team's gallery tab inside
 * TeamDashboardActivity and a club's GalleryActivity. setUp starts the server, rewires the video
 * host's Retrofit client to call back on the main looper, and grants storage and camera
 * permissions. Tests then open a gallery, feed camera or picker results into it, run
 * GalleryUploaderService synchronously through runUploader, and check the adapter, the server's
 * gallery table, toasts and notifications. Video-host calls run on OkHttp threads, so
 * settleVideoHost must follow any step that may start one before results are read.
 */
package net.quaralio.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.ApiClient;
import app.util.MediaHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.GalleryActivity;
import net.quaralio.android.app.activities.TeamDashboardActivity;
import net.quaralio.android.app.adapters.GalleryAdapter;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.vimeo.VimeoTicket;
import net.quaralio.android.app.services.GalleryUploaderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The gallery tab of Chloe's team, and the club gallery (GalleryActivity) of Alice, a club
 * manager: the media load, a photo and a video are uploaded through GalleryUploaderService, an
 * item opens full screen in MediaPreviewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    private StubServer server;
    /**
     * Set only by openClubGallery; adapter and chooseToAdd read it, so club tests open the gallery
     * first.
     */
    private Activity gallery;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        // Runs before any screen opens, so every video-host call goes through the client installed
        // here, which settleVideoHost also waits on.
        videoHostAnswersOnTheMainThread();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Alice opens her club's gallery. */
    private void openClubGallery() throws Exception {
        Harness.logIn("alice@example.com", "alice-pass1");
        // Empties the started-activity queue so later reads see only what the gallery starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // As MyClubsActivity does when the club is tapped.
        ClubMembership club = ApiClient.getUsersApi().getClubMemberships(1L).execute().body().get(0);
        // Clears the team membership so that only the club membership is current when the gallery
        // launches.
        TeamMembership.clearMembership(RuntimeEnvironment.getApplication());
        ClubMembership.setCurrentMembership(new ClubMembership(club, club.getClub()));
        gallery = Harness.launch(GalleryActivity.class, null);
        settleVideoHost();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GalleryAdapter adapter() {
        return (GalleryAdapter) ((RecyclerView) gallery.findViewById(R.id.rv_gallery)).getAdapter();
    }

    /** Picks an option of the gallery's add menu (0 take a photo ... 3 pick a video); returns the intent it starts. */
    private Intent chooseToAdd(int option) {
        shadowOf(gallery).clickMenuItem(R.id.actionbar_item_add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, 0);
        Harness.settle();
        return shadowOf(gallery).getNextStartedActivity();
    }

    /** A file that the picker hands back. */
    private static Intent picked(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Eight arbitrary bytes: the file only needs to exist and be readable.
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Runs the upload that the screen started, as the service's worker thread would. */
    private static void runUploader() {
        runUploader(startedUpload());
    }

    /** The start of the upload service that the screen asked for. */
    private static Intent startedUpload() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!GalleryUploaderService.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    private static void runUploader(Intent intent) {
        // handleIntent runs the upload on the test thread, so it has finished when the call
        // returns; the settle then runs the callbacks it posted.
        Robolectric.buildIntentService(GalleryUploaderService.class, intent).create().handleIntent().destroy();
        Harness.settle();
    }

    /** The user opens the gallery tab of Harbor Hawks; returns its list. */
    private RecyclerView openTeamGallery(String login, String password, long userId) throws Exception {
        Harness.logIn(login, password);
        for (TeamMembership membership : ApiClient.getUsersApi().getTeamMemberships(userId).execute().body()) {
            // Makes the team 11 membership current; a user without one keeps whatever membership
            // was current.
            if (membership.getTeam().getId() == 11) TeamMembership.setCurrentMembership(membership);
        }
        Intent intent = new Intent().putExtra("net.quaralio.android.Module", 1).putExtra("INCOMING_NOTIFICATION", "PHOTO_UPLOAD");
        TeamDashboardActivity dashboard = Harness.launch(TeamDashboardActivity.class, intent);
        settleVideoHost();
        for (Fragment page : dashboard.getSupportFragmentManager().getFragments()) {
            // Returns the gallery page's list, or null when no GalleryFragment is attached.
            if (page instanceof GalleryFragment) return page.getView().findViewById(R.id.rv_gallery);
        }
        return null;
    }

    @Test
    public void theTeamsGalleryTabLoadsItsMedia() throws Exception {
        GalleryAdapter teamGallery = (GalleryAdapter) openTeamGallery("+16175550103", "chloe-pass1", 3).getAdapter();

        assertEquals(3, teamGallery.getGalleryCount());
        assertTrue(teamGallery.getGallery(0).getVideoHlsLink().endsWith("/files/video-600.mp4"));
    }

    @Test
    public void aPlayerMayDeleteOnlyWhatHeAdded() throws Exception {
        RecyclerView list = openTeamGallery("ben@example.com", "ben-pass1", 2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        Activity preview = Harness.follow();
        settleVideoHost();
        // The same MenuItem is checked again after the swipe, so its enabled state must follow the
        // item shown.
        MenuItem delete = shadowOf(preview).getOptionsMenu().findItem(R.id.action_delete);
        assertTrue(delete.isEnabled());

        ((ViewPager) preview.findViewById(R.id.vp_images)).setCurrentItem(2);
        assertFalse(delete.isEnabled());
    }

    @Test
    public void theClubsMediaLoad() throws Exception {
        openClubGallery();
        assertEquals(3, adapter().getGalleryCount());
        assertEquals(Long.valueOf(605), Long.valueOf(adapter().getGallery(0).getId()));
    }

    @Test
    public void theClubGalleryKeepsOneGalleryWhenRecreated() throws Exception {
        openClubGallery();
        // A second GalleryActivity, separate from gallery, is recreated; counting GalleryFragment
        // instances catches a fragment added on top of the restored one.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup().recreate();
        Harness.settle();
        int galleries = 0;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof GalleryFragment) galleries++;
        }
        assertEquals(1, galleries);
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedWithItsNotificationAndAppears() throws Exception {
        openClubGallery();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera app for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Robolectric's external storage root differs from the root of its public folders.
        ShadowEnvironment.setExternalStorageDirectory(MediaHelper.picturesDir.getParentFile().getParentFile().toPath());

        Intent capture = chooseToAdd(0);
        // The app chose the output location; its last segment names the file under picturesDir
        // that the test then writes, as the camera would.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(MediaHelper.picturesDir, photo.getLastPathSegment());
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        // Null data, because the camera's result is the file at EXTRA_OUTPUT.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        runUploader();

        // The 3 loaded items plus the upload make 4, and the new photo is at position 0.
        assertEquals(4, adapter().getGalleryCount());
        assertTrue(adapter().getGallery(0).getPublicFileName().endsWith("-" + file.getName()));
        NotificationManager notifications = (NotificationManager) gallery.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_has_finished),
                shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
    }

    @Test
    public void aRecordedVideoGoesThroughTheVideoHostAndAppears() throws Exception {
        openClubGallery();
        shadowOf(gallery).receiveResult(chooseToAdd(3), Activity.RESULT_OK, picked("goal.mp4"));
        // Lets the video-host calls started by the pick finish before the upload runs; the settle
        // after the upload does the same for its calls.
        settleVideoHost();
        runUploader();
        settleVideoHost();

        assertEquals(4, adapter().getGalleryCount());
        assertEquals("601", adapter().getGallery(0).getVideoId());
        assertTrue(adapter().getGallery(0).getVideoHlsLink().endsWith("/files/video-601.mp4"));
        // The server's last gallery row must carry the same stream link as the adapter's item.
        assertTrue(server.table("gallery").get(server.table("gallery").size() - 1).path("video_hls_link").asText().endsWith("/files/video-601.mp4"));
    }

    @Test
    public void aVideoThatTheVideoHostRefusesIsReportedAndItsUploadNotCompleted() throws Exception {
        openClubGallery();
        shadowOf(gallery).receiveResult(chooseToAdd(3), Activity.RESULT_OK, picked("goal.mp4"));
        settleVideoHost();
        Intent upload = startedUpload();
        // An upload link that the video host does not know: it answers 404.
        VimeoTicket ticket = (VimeoTicket) upload.getSerializableExtra("net.quaralio.android.app.services.GalleryUploaderService.VIMEO_TICKET_KEY");
        // Replaces the trailing digits of the upload link with 0, so for example a link ending
        // abc123 becomes abc0.
        ticket.setUploadLinkSecure(ticket.getUploadLinkSecure().replaceAll("\\d+$", "0"));
        runUploader(upload);
        settleVideoHost();

        // Still 3 items, and no DELETE to /vimeo/ reached the stub server.
        assertEquals(3, adapter().getGalleryCount());
        assertFalse(server.requests().toString().contains("DELETE /vimeo/"));
        assertEquals(gallery.getString(R.string.video_could_not_be_uploaded_please_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoThatCannotReachTheServerIsReportedAsFailed() throws Exception {
        openClubGallery();
        shadowOf(gallery).receiveResult(chooseToAdd(1), Activity.RESULT_OK, picked("team.jpg"));
        // Stopped after the pick but before the upload, so the service's request has no server to
        // reach.
        server.stop();
        runUploader();

        assertEquals(gallery.getString(R.string.error_uploading_photo), ShadowToast.getTextOfLatestToast());
    }

    /** The Downloads documents provider of newer Android versions, whose document ids read "msf:<n>". */
    public static class DownloadsDocuments extends ContentProvider {
        /**
         * Set by the test before the provider is installed; query and openFile both read it.
         */
        static File file;
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any URI with one row holding the file's display name, whatever the projection
         * asks for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPhotoPickedFromDownloadsIsUploaded() throws Exception {
        String authority = "com.android.providers.downloads.documents";
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = authority;
        // DocumentsContract.isDocumentUri accepts a URI only if a provider resolved for
        // PROVIDER_INTERFACE has its authority, so this registration makes the picked URI count as
        // a document.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        DownloadsDocuments.file = new File(picked("match.jpg").getData().getPath());
        // Installs the provider under the Downloads authority so content URIs with it reach
        // DownloadsDocuments.
        Robolectric.setupContentProvider(DownloadsDocuments.class, authority);
        openClubGallery();
        shadowOf(gallery).receiveResult(chooseToAdd(1), Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(authority, "msf:42")));
        runUploader();

        assertEquals(4, adapter().getGalleryCount());
        // The uploaded name ends with match.jpg, the display name the provider returned for id
        // msf:42.
        assertTrue(adapter().getGallery(0).getPublicFileName().endsWith("match.jpg"));
    }

    /** The video host's client calls back on the main looper, as Retrofit's does on a device. */
    static void videoHostAnswersOnTheMainThread() throws Exception {
        Method build = ApiClient.class.getDeclaredMethod("getVimeoRetrofit");
        build.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        Field field = ApiClient.class.getDeclaredField("vimeoRetrofit");
        field.setAccessible(true);
        // Copies the default Retrofit with a callback executor that posts to the main-looper
        // handler, and stores the copy in the static field, so callbacks run when Robolectric
        // drains the main looper.
        field.set(null, ((retrofit2.Retrofit) build.invoke(null)).newBuilder().callbackExecutor(main::post).build());
        Field api = ApiClient.class.getDeclaredField("vimeoApi");
        api.setAccessible(true);
        // Nulls the vimeoApi field in step with the replaced Retrofit.
        api.set(null, null);
    }

    /** Opens the item at the position full screen, as a tap on it does. */
    private Activity preview(int position) throws Exception {
        openClubGallery();
        RecyclerView list = gallery.findViewById(R.id.rv_gallery);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image).performClick();
        Activity preview = Harness.follow();
        settleVideoHost();
        return preview;
    }

    @Test
    public void previewSwipesAndDeletesTheShownItem() throws Exception {
        Activity preview = preview(0);
        // The counter reads position of total: 1 of 3 at index 0, and 3 of 3 after the swipe to
        // index 2.
        assertTrue(Harness.screenText(preview).contains("1 of 3"));
        ((ViewPager) preview.findViewById(R.id.vp_images)).setCurrentItem(2);
        assertTrue(Harness.screenText(preview).contains("3 of 3"));

        shadowOf(preview).clickMenuItem(R.id.action_delete);
        Harness.settle();

        assertTrue(Harness.screenText(preview).contains("2 of 2"));
        assertEquals(2, adapter().getGalleryCount());
        // Deleting the shown item leaves 2 items, and the server's gallery table no longer
        // contains id 603.
        assertEquals(-1, server.table("gallery").toString().indexOf("\"id\":603"));
    }

    @Test
    public void aVideoSharesItsLinkAndPlaysItsStream() throws Exception {
        Activity preview = preview(0);
        shadowOf(preview).clickMenuItem(R.id.action_share);
        // The started activity wraps the real share intent in EXTRA_INTENT, as a chooser does; its
        // text is the video's player link.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://player.vimeo.com/video/600", share.getStringExtra(Intent.EXTRA_TEXT));

        ViewPager pager = preview.findViewById(R.id.vp_images);
        // ViewPager keeps neighbouring pages as children too, so play is tapped only where the
        // video overlay is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.fl_video_overlay).getVisibility() == View.VISIBLE) {
                pager.getChildAt(i).findViewById(R.id.iv_play).performClick();
            }
        }
        Activity player = Harness.follow();
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.vv_video)).getVideoURIString().endsWith("/files/video-600.mp4"));
    }

    /** Waits for the calls of the app's client and of the video host's, as Harness.settle does. */
    static void settleVideoHost() throws Exception {
        Field field = ApiClient.class.getDeclaredField("vimeoRetrofit");
        field.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) field.get(null)).callFactory()).dispatcher();
        // Up to 20 rounds; it returns early once two settles in a row leave no running call, and
        // returns anyway after the last round.
        for (int i = 0; i < 20; i++) {
            Harness.settle();
            // A settle can post a callback that starts another call, so idleness is confirmed
            // after a second settle.
            if (dispatcher.runningCallsCount() == 0) {
                Harness.settle();
                if (dispatcher.runningCallsCount() == 0) return;
            }
            CountDownLatch done = new CountDownLatch(1);
            // The idle callback is set before the running count is read again, so a call ending in
            // between still counts down the latch.
            dispatcher.setIdleCallback(done::countDown);
            // Each round waits at most 30 seconds, so waiting on calls totals at most 20 × 30 =
            // 600 seconds.
            if (dispatcher.runningCallsCount() > 0) done.await(30, TimeUnit.SECONDS);
        }
    }
}
