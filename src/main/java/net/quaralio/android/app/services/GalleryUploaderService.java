/*
 * Uploads queued gallery media one intent at a time on the IntentService worker thread, and
 * reports on the shared notification id 1 and with GalleryUploadStatusEvent posts on the default
 * EventBus. onStartCommand stamps each intent with its batch index from the static
 * totalMediaCount. onHandleIntent then routes by the model's position code: 0, 2 and 5 take the
 * video path and 1, 3 and 4 the photo path. A video is sent to the ticket's upload link, then the
 * ticket is deleted to learn the video id, the video is made unlisted and the gallery API receives
 * the id.
 */
package net.quaralio.android.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import listeners.UploadProgressListener;

import app.util.ApiClient;
import app.util.CrashLogger;
import app.util.FileUtils;
import app.util.NotificationHelper;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.ServerConfig;
import net.quaralio.android.app.data.GalleryUploadModel;
import net.quaralio.android.app.models.Gallery;
import net.quaralio.android.app.models.vimeo.VideoMetadata;
import net.quaralio.android.app.models.vimeo.VimeoTicket;
import net.quaralio.android.app.models.vimeo.VimeoVideo;

import retrofit2.Call;
import retrofit2.Response;

import upload.ContentProgressRequestBody;
import events.GalleryUploadStatusEvent;
import upload.FileProgressRequestBody;

public class GalleryUploaderService extends IntentService implements UploadProgressListener {
    private static final String workerName = "GalleryUploaderService";
    /**
     * Counts the intents started in the current batch. onStartCommand increments it, the texts use
     * it for their totals, and onDestroy resets it to 0.
     */
    private static int totalMediaCount;
    /**
     * Model of the intent being handled, replaced by each startUpload. The callbacks and failure
     * paths read it, so they always describe the current file.
     */
    private GalleryUploadModel uploadModel;
    private VimeoTicket vimeoTicket;
    /**
     * Last percentage shown. It starts at -1, so the first onProgress call passes the change check
     * even when it reports 0.
     */
    private int progress = -1;
    /**
     * Last notification state, null until the first update, so onStartCommand can redraw it when a
     * new intent arrives.
     */
    private Integer uploadState;
    /**
     * Set by onTaskRemoved so that onDestroy shows the canceled text instead of the finished one.
     */
    private boolean taskRemoved = false;
    /**
     * Zero-based place of the current intent in the batch, shown to users as mediaIndex + 1.
     */
    private int mediaIndex;

    public GalleryUploaderService() {

        super(workerName);
        // With redelivery off, intents still pending when the process dies are not delivered
        // again.
        setIntentRedelivery(false);
    }

    /**
     * Deletes the ticket at the configured vimeo_api base URL plus its complete URI, and returns
     * the video id taken from the last path segment of the Location header. On failure it shows
     * the failure notification, posts an error event and returns null.
     */
    private String deleteTicket(VimeoTicket vimeoTicket) {
        Call<Void> deleteVimeoTicketCall = ApiClient.getVimeoApi().deleteUploadTicket(ServerConfig.getServiceUrl("vimeo_api", "https://api.vimeo.com") + vimeoTicket.getCompleteUri());
        try {
            Response<Void> deleteTicketApiResponse = deleteVimeoTicketCall.execute();
            if (deleteTicketApiResponse.isSuccessful()) {
                String videoIdInURLHeader = deleteTicketApiResponse.headers().get("Location");
                // lastIndexOf plus one skips the slash, so a header ending in a/b/123 yields 123;
                // with no slash it is -1 + 1 = 0 and the whole header is kept.
                videoIdInURLHeader = videoIdInURLHeader.substring(videoIdInURLHeader.lastIndexOf("/") + 1, videoIdInURLHeader.length());
                return videoIdInURLHeader;
            } else
                showUploadFailed(uploadModel.getCaption());
            // Reached only for an unsuccessful response, because the success branch has already
            // returned.
            GalleryUploadStatusEvent.Builder event = new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(getString(R.string.video_could_not_be_uploaded_please_try_again_later)).setUri(uploadModel.getUri()).setMediaId(uploadModel.getMediaId());
            EventBus.getDefault().post(event.build());
        } catch (IOException e) {
            CrashLogger.logException(e);
            showUploadFailed(uploadModel.getCaption());
            GalleryUploadStatusEvent.Builder event = new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(getString(R.string.video_could_not_be_uploaded_please_try_again_later)).setUri(uploadModel.getUri());
            // Positions 0, 2 and 5 each end with both the album id and the media id set on the
            // error event; any other position gets neither.
            int position = uploadModel.getPosition();
            switch (position) {
                case 0:
                    event.setMediaId(uploadModel.getMediaId());
                    event.setAlbumId(uploadModel.getAlbumId());
                    event.setAlbumId(uploadModel.getAlbumId());
                    event.setMediaId(uploadModel.getMediaId());
                    break;
                case 2:
                    event.setAlbumId(uploadModel.getAlbumId());
                    event.setAlbumId(uploadModel.getAlbumId());
                    event.setMediaId(uploadModel.getMediaId());
                    break;
                case 5:
                    event.setAlbumId(uploadModel.getAlbumId());
                    event.setMediaId(uploadModel.getMediaId());
                    break;
            }
            EventBus.getDefault().post(event.build());
        }
        return null;
    }

    /**
     * Sends a VideoMetadata with view "unlisted" for the given id and returns true on a successful
     * response. Otherwise, including after an IOException, it shows the failure notification,
     * posts an error event with the media id and returns false.
     */
    private boolean setVideoUnlisted(String videoId) {
        VideoMetadata videoMetadata = new VideoMetadata("unlisted");

        //noinspection ConstantConditions
        Call<VimeoVideo> videoModifyCall = ApiClient.getVimeoApi().editVideoMetadata(videoId, videoMetadata);

        try {

            Response<VimeoVideo> apiResponse = videoModifyCall.execute();

            if (apiResponse.isSuccessful()) {
                return true;
            }
        } catch (IOException e) {
            CrashLogger.logException(e);
        }

        showUploadFailed(uploadModel.getCaption());
        EventBus.getDefault().post(new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(getString(R.string.video_could_not_be_uploaded_please_try_again_later)).setUri(uploadModel.getUri()).setMediaId(uploadModel.getMediaId()).build());
        return false;
    }

    /**
     * Chooses the progress title. Video positions get the video text. Photo positions pass
     * mediaIndex + 1 and the total when the batch holds more than one item, so index 1 of 3 passes
     * 2 and 3. Other positions get the generic file text.
     */
    private String buildUploadingText() {
        int position = uploadModel.getPosition();
        switch (position) {
            case 0:
            case 2:
            case 5:
                return getString(R.string.uploading_video);
            case 1:
                if (totalMediaCount > 1) {
                    return getString(R.string.uploading_photo_multi, (mediaIndex + 1), totalMediaCount);
                }

                return getString(R.string.uploading_photo);
            case 3:
            case 4:
                if (totalMediaCount > 1) {
                    return getString(R.string.uploading_photo_multi, (mediaIndex + 1), totalMediaCount);
                }
                return getString(R.string.uploading_photo);
            default:
                return getString(R.string.uploading_file);
        }
    }

    private boolean isVideoUpload() {
        // Same video positions as those routed to runVideoUpload in startUpload.
        return uploadModel.getPosition() == 0 || uploadModel.getPosition() == 5 || uploadModel.getPosition() == 2;
    }

    /**
     * Final video step: sends the video id as a text body for the model's album and media. Success
     * posts a finished event whose ids depend on position: 0 carries the media id, 5 both ids and
     * 2 only the album id. Failure shows the failure notification and an error event.
     */
    private void notifyVideoUploaded(String videoId) {
        Call<Void> notifyVideoUploadCall = ApiClient.getGalleryApi().notifyOnVideoUpload(uploadModel.getAlbumId(), uploadModel.getMediaId(), ApiClient.getTextBody(videoId));
        try {

            Response<Void> response = notifyVideoUploadCall.execute();
            if (response.isSuccessful()) {

                GalleryUploadStatusEvent.Builder event = new GalleryUploadStatusEvent.Builder().setFinished(true).setUri(uploadModel.getUri());
                int position = uploadModel.getPosition();
                switch (position) {
                    case 0:
                        event.setMediaId(uploadModel.getMediaId());
                        break;
                    case 5:
                        event.setMediaId(uploadModel.getMediaId());
                        event.setAlbumId(uploadModel.getAlbumId());
                        break;
                    case 2:
                        event.setAlbumId(uploadModel.getAlbumId());
                        break;
                }
                EventBus.getDefault().post(event.build());
                return;
            }
        } catch (IOException e) {
            CrashLogger.logException(e);
        }
        showUploadFailed(uploadModel.getCaption());
        EventBus.getDefault().post(new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(getString(R.string.error_uploading_video)).setUri(uploadModel.getUri()).setMediaId(uploadModel.getMediaId()).build());

    }

    private void startUpload(Intent intent) {

        // Reads the model and the index that onStartCommand stamped on this intent. The foreground
        // notification uses id 1, so every later update on id 1 replaces it. A position outside 0
        // to 5 matches no case, so nothing is uploaded.
        uploadModel = intent.getParcelableExtra("net.quaralio.android.app.services.GalleryUploaderService.FILE_UPLOAD_GALLERY_MODEL_KEY");
        mediaIndex = intent.getIntExtra("net.quaralio.android.app.services.GalleryUploaderService.EXTRA_MEDIA_INDEX", 0);

        switch (uploadModel.getPosition()) {
            case 0:
                startForeground(1, NotificationHelper.createNotification(this, getString(R.string.preparing_video_for_upload), false, "net.quaralio.net.NotificationChannelSystemId"));
                // The ticket must be set before runVideoUpload, which takes the upload link and
                // the complete URI from it.
                vimeoTicket = (VimeoTicket) intent.getSerializableExtra("net.quaralio.android.app.services.GalleryUploaderService.VIMEO_TICKET_KEY");
                runVideoUpload();
                break;
            case 1:
            case 3:
            case 4:
                if (totalMediaCount > 1) {
                    startForeground(1, NotificationHelper.createNotification(this, getString(R.string.preparing_image_for_upload_multi, (mediaIndex + 1), totalMediaCount), false, "net.quaralio.net.NotificationChannelSystemId"));
                } else {
                    startForeground(1, NotificationHelper.createNotification(this, getString(R.string.preparing_image_for_upload), false, "net.quaralio.net.NotificationChannelSystemId"));
                }
                uploadPhoto();
                break;
            case 2:
                startForeground(1, NotificationHelper.createNotification(this, getString(R.string.preparing_video_for_upload), false, "net.quaralio.net.NotificationChannelSystemId"));
                vimeoTicket = (VimeoTicket) intent.getSerializableExtra("net.quaralio.android.app.services.GalleryUploaderService.VIMEO_TICKET_KEY");
                runVideoUpload();
                break;
            case 5:
                startForeground(1, NotificationHelper.createNotification(this, getString(R.string.preparing_video_for_upload), false, "net.quaralio.net.NotificationChannelSystemId"));
                vimeoTicket = (VimeoTicket) intent.getSerializableExtra("net.quaralio.android.app.services.GalleryUploaderService.VIMEO_TICKET_KEY");
                runVideoUpload();
                break;
        }
    }

    /**
     * Records the state for later redraws and draws it on id 1: 0 is a progress bar at the current
     * percentage, 1 is indeterminate processing text (video or photo by position), 2 is video
     * processing, 3 is finished (with the total when above one) and 4 is canceled.
     */
    private void updateNotification(int state) {
        uploadState = state;
        switch (state) {
            case 0:
                NotificationHelper.showNotification(this, NotificationHelper.createProgressNotification(this, buildUploadingText(), String.valueOf(progress) + "%", progress, "net.quaralio.net.NotificationChannelSystemId"), 1);
                break;
            case 1:
                String processingText;
                boolean isVideoUpload = isVideoUpload();
                if (isVideoUpload) {
                    processingText = getString(R.string.processing_video);
                } else {
                    if (totalMediaCount > 1) {
                        processingText = getString(R.string.processing_photo_multi, (mediaIndex + 1), totalMediaCount);
                    } else {
                        processingText = getString(R.string.processing_photo);
                    }
                }
                NotificationHelper.showNotification(this, NotificationHelper.createIndeterminateNotification(this, processingText, "net.quaralio.net.NotificationChannelSystemId"), 1);
                break;

            case 2:
                String processVideoText = getString(R.string.processing_video);
                NotificationHelper.showNotification(this, NotificationHelper.createIndeterminateNotification(this, processVideoText, "net.quaralio.net.NotificationChannelSystemId"), 1);
                break;
            case 3:
                String finishedText;
                if (totalMediaCount > 1) {
                    finishedText = getString(R.string.upload_has_finished_multi, totalMediaCount);
                } else {
                    finishedText = getString(R.string.upload_has_finished);
                }

                NotificationHelper.showNotification(this, NotificationHelper.createNotification(this, finishedText, true, "net.quaralio.net.NotificationChannelSystemId"), 1);
                break;
            case 4:
                String canceledText = getString(R.string.upload_has_been_canceled);
                NotificationHelper.showNotification(this, NotificationHelper.createNotification(this, canceledText, true, "net.quaralio.net.NotificationChannelSystemId"), 1);
                break;
        }
    }

    /**
     * Records state 5 and posts the failure under an id from nextCounter() instead of the shared
     * id 1, with the caption as detail text.
     */
    private void showUploadFailed(String caption) {
        uploadState = 5;
        NotificationHelper.showNotification(this, NotificationHelper.createErrorNotification(this, getString(R.string.failed_to_upload_file), caption, true, "net.quaralio.net.NotificationChannelSystemId"), QuaralioApplication.nextCounter());
    }

    private void uploadPhoto() {

        // State 2 marks this first progress event as a photo upload; the video path uses state 1.
        GalleryUploadStatusEvent.Builder event = new GalleryUploadStatusEvent.Builder().setProgress(0).setUri(uploadModel.getUri()).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId()).setState(2);
        EventBus.getDefault().post(event.build());

        String mediaType = getContentResolver().getType(uploadModel.getUri());
        if (mediaType == null)
            mediaType = "image/*";

        RequestBody requestBody = null;

        String imagePath = null;
        imagePath = FileUtils.getPathFromUri(this, uploadModel.getUri());
        if (uploadModel.isSelected() && imagePath != null) {
            // wait up to 10 seconds for the file to be written
            File tempFile = new File(imagePath);
            // The counter grows by 200 before each check, so it passes 10000 on the 51st check,
            // after 50 sleeps. The timeout posts an error event but shows no failure notification.
            int timeout = 0;
            while (tempFile.length() == 0) {
                timeout += 200;
                if (timeout > 10000) {
                    event = new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(getString(R.string.error_uploading_photo)).setUri(uploadModel.getUri()).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId());
                    EventBus.getDefault().post(event.build());
                    return;
                }
                try {
                    // An interrupt is only logged, and the loop keeps polling the length.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    CrashLogger.logException(e);
                }
            }
        }

        // A known path is sent as a File; otherwise bytes are streamed from the content resolver
        // with the size from FileUtils. Both request bodies get this service as their listener, so
        // their progress arrives in onProgress. The caption is set first because the multipart
        // part and the failure notification both use it.
        if (imagePath != null) {
            File imageFile = new File(imagePath);
            uploadModel.setCaption(imageFile.getName());
            requestBody = new FileProgressRequestBody(imageFile, imageFile.length(), mediaType, getString(R.string.error_uploading_photo), this, true);
        } else {
            uploadModel.setCaption(FileUtils.getFileName(this, uploadModel.getUri()));
            requestBody = new ContentProgressRequestBody(getContentResolver(), uploadModel.getUri(), FileUtils.getUriFileSize(this, uploadModel.getUri()), mediaType, getString(R.string.error_uploading_photo), this, true);
        }

        // The caption set just above becomes the part's file name under the form field "photo".
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("photo", uploadModel.getCaption(), requestBody);

        Call<Gallery> call = ApiClient.getGalleryApi().uploadPhoto(uploadModel.getAlbumId(), uploadModel.getMediaId(), imagePart);

        //execute synchronously on the IntentService thread
        try {
            Response<Gallery> response = call.execute();
            if (response.isSuccessful()) {
                event = new GalleryUploadStatusEvent.Builder().setFinished(true).setUri(uploadModel.getUri()).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId());
                EventBus.getDefault().post(event.build());

            } else {
                showUploadFailed(uploadModel.getCaption());
                event = new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(getString(R.string.error_uploading_photo)).setUri(uploadModel.getUri()).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId());
                EventBus.getDefault().post(event.build());
            }
        } catch (IOException e) {
            CrashLogger.logException(e);
            showUploadFailed(uploadModel.getCaption());
            EventBus.getDefault().post(new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(getString(R.string.error_uploading_photo)).setUri(uploadModel.getUri()).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId()).build());
        }
    }

    /**
     * Each step runs only when the previous one succeeded: a failed upload, a null id or a false
     * result from setVideoUnlisted ends the chain, and the failing step has already reported
     * itself.
     */
    private void runVideoUpload() {

        String videoId = null;
        boolean uploadVideo = uploadVideoFile();
        if (uploadVideo) {
            videoId = deleteTicket(vimeoTicket);
        }
        boolean isVideoUnlisted = false;
        if (videoId != null) {
            isVideoUnlisted = setVideoUnlisted(videoId);
        }

        if (isVideoUnlisted) {
            notifyVideoUploaded(videoId);
        }
    }

    /**
     * Posts a state 1 progress event, builds the body and sends it to the ticket's secure upload
     * link. Selected items use the uri's own path, while other items resolve a path and fall back
     * to the content stream. Returns true only on a successful response, after switching the
     * notification to video processing.
     */
    private boolean uploadVideoFile() {

        GalleryUploadStatusEvent.Builder progressEvent = new GalleryUploadStatusEvent.Builder().setProgress(0).setState(1).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId()).setUri(uploadModel.getUri());
        EventBus.getDefault().post(progressEvent.build());

        String mediaType = getContentResolver().getType(uploadModel.getUri());
        if (mediaType == null)
            mediaType = "video/mp4";

        RequestBody requestBody = null;
        long length;
        String videoPath;
        if (uploadModel.isSelected()) {
            videoPath = uploadModel.getUri().getPath();
        } else {

            videoPath = FileUtils.getPathFromUri(this, uploadModel.getUri());
        }

        if (videoPath != null) {
            File videoFile = new File(videoPath);
            uploadModel.setCaption(FileUtils.getFileNameFromPath(videoPath));
            length = videoFile.length();
            requestBody = new FileProgressRequestBody(videoFile, length, mediaType, getString(R.string.error_uploading_video), this, true);

        } else {
            length = FileUtils.getUriFileSize(this, uploadModel.getUri());
            uploadModel.setCaption(FileUtils.getFileName(this, uploadModel.getUri()));
            requestBody = new ContentProgressRequestBody(getContentResolver(), uploadModel.getUri(), length, mediaType, getString(R.string.error_uploading_video), this, true);
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", mediaType);
        // Content-Length is the same length that is given to the request body.
        headers.put("Content-Length", String.valueOf(length));
        Call<ResponseBody> uploadFileCall = ApiClient.getVimeoApi().uploadVideo(vimeoTicket.getUploadLinkSecure(), headers, requestBody);
        try {
            Response<ResponseBody> uploadResponse = uploadFileCall.execute();
            if (uploadResponse.isSuccessful()) {
                updateNotification(2);
            } else {
                showUploadFailed(uploadModel.getCaption());
                // Reuses the progress builder, so the error event keeps its album id, media id and
                // uri.
                progressEvent.setError(true).setErrorMessage(getString(R.string.video_could_not_be_uploaded_please_try_again_later));
                EventBus.getDefault().post(progressEvent.build());
                return false;
            }
            return true;
        } catch (IOException e) {
            CrashLogger.logException(e);
            showUploadFailed(uploadModel.getCaption());
            progressEvent.setError(true).setErrorMessage(getString(R.string.video_could_not_be_uploaded_please_try_again_later));
            EventBus.getDefault().post(progressEvent.build());
        }
        return false;
    }

    @Override
    public void onProgress(int percentage) {
        if (percentage != progress) {
            uploadState = 0;
            NotificationHelper.showNotification(this, NotificationHelper.createProgressNotification(this, buildUploadingText(), String.valueOf(percentage) + "%", percentage, "net.quaralio.net.NotificationChannelSystemId"), 1);
            progress = percentage;
            GalleryUploadStatusEvent event = new GalleryUploadStatusEvent.Builder().setProgress(percentage).setUri(uploadModel.getUri()).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId()).build();
            EventBus.getDefault().post(event);
        }

    }

    @Override
    public void onUploadComplete(Uri uri) {

        // The bytes are sent, but the event reports finished as false with progress 100, and the
        // notification switches to processing until the server steps end.
        GalleryUploadStatusEvent event = new GalleryUploadStatusEvent.Builder().setFinished(false).setProgress(100).setUri(uri).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId()).build();
        updateNotification(1);

        EventBus.getDefault().post(event);
    }

    @Override
    public void onUploadError(Uri uri, String error) {

        // Posts only an error event; no notification is shown here.
        GalleryUploadStatusEvent event = new GalleryUploadStatusEvent.Builder().setError(true).setErrorMessage(error).setUri(uri).setAlbumId(uploadModel.getAlbumId()).setMediaId(uploadModel.getMediaId()).build();
        EventBus.getDefault().post(event);

    }

    @Override
    public void onDestroy() {
        // IntentService stops itself once its queue is empty, so this normally follows the last
        // intent. The foreground notification is removed, id 1 is posted again as finished or
        // canceled, and resetting the count makes the next batch start at index 0.
        stopForeground(true);
        if (!taskRemoved) {
            updateNotification(3);
        } else {
            updateNotification(4);
        }
        totalMediaCount = 0;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, one intent at a time in arrival order.
        setIntentRedelivery(false);
        startUpload(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as each intent arrives, before the intent is queued, so the
        // post-increment gives each intent its zero-based index: three starts give indexes 0, 1
        // and 2 and a count of 3. Redrawing the last state lets the texts pick up the new total.
        intent.putExtra("net.quaralio.android.app.services.GalleryUploaderService.EXTRA_MEDIA_INDEX", totalMediaCount++);
        if (uploadState != null) {
            updateNotification(uploadState);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Marks the stop as user-driven, then calls onDestroy directly so the canceled
        // notification replaces the current one.
        super.onTaskRemoved(rootIntent);
        taskRemoved = true;
        onDestroy();
    }
}
