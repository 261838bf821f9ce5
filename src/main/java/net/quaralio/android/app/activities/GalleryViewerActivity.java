/*
 * Shows the gallery photos and videos passed in through the launching Intent as swipeable pages,
 * lets team managers delete the shown item on the server, and shares the shown item by downloading
 * it to a file first. onCreate fills mGalleryCollection, which the pager adapter, deletion and
 * sharing all index by the pager's current item. A successful delete removes the item from the
 * list, rebuilds the adapter and returns the server's Gallery as the activity result. Sharing runs
 * GalleryDownloader on a background thread, which stores its file in mFile, and onDestroy deletes
 * that file.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.util.MediaHelper;
import net.quaralio.android.R;
import net.quaralio.android.app.models.Gallery;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.PhotoUtil;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * Displays a collection of singular gallery photos or videos from one gallery
 * To download a gallery a new file will be created and it will be temporarily saved in the external storage of the device
 */

public class GalleryViewerActivity extends BaseActivity {


    /**
     * Log tag for stream-closing and download failures.
     */
    private static final String TAG = GalleryViewerActivity.class.getSimpleName();

    /**
     * Extra supplied to this activity in its Intent used to specified the gallery position that we need to display
     */
    public static final String CURRENT_GALLERY_ITEM_POSITION = "net.quaralio.android.app.activities.GalleryViewerActivity.CURRENT_GALLERY_ITEM_POSITION";

    /**
     * Extra supplied to this activity in its Intent, containing  a collection of Gallery(s) representing the photos/videos
     */
    public static final String GALLERY_COLLECTION_MODEL = "net.quaralio.android.app.activities.GalleryViewerActivity.GALLERY_COLLECTION_MODEL";

    /**
     * Extra to identify a gallery model as result, in the result Intent
     */
    public static final String RESULTS = "results";
    /**
     * The viewpager that will allow the user to view a particular gallery photo/video, he can scroll through different gallery photo/video
     * collections in the pager
     */
    @BindView(R.id.gallery_view_pager)
    ViewPager mGalleryViewPager;

    /**
     * A link to the temporary file that has been downloaded and will be deleted
     */
    private File mFile;

    /**
     * Link in external storage of the file
     */
    private String mLink;

    /**
     * A collection of Gallery model that will be displayed in the view pager
     */
    private List<Gallery> mGalleryCollection;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.standby_popup);
        ButterKnife.bind(this);

        setActionBarTitle(getString(R.string.activity_title_gallery_viewer));

        // Without the position extra the pager opens on the first item.
        int initialPosition = getIntent().getIntExtra(CURRENT_GALLERY_ITEM_POSITION, 0);
        if (getIntent().getSerializableExtra(GALLERY_COLLECTION_MODEL) != null) {
            // The cast relies on the extra having been put as a serializable ArrayList of Gallery.
            mGalleryCollection = (ArrayList<Gallery>) getIntent().getSerializableExtra(GALLERY_COLLECTION_MODEL);
        }
        // The adapter is set before setCurrentItem because ViewPager ignores a current-item
        // request while it has no adapter or no items.
        mGalleryViewPager.setAdapter(new GalleryPagerAdapter());
        mGalleryViewPager.setCurrentItem(initialPosition);
        // One page on each side of the visible one stays inflated, so the neighbouring image is
        // already loading before the user swipes.
        mGalleryViewPager.setOffscreenPageLimit(1);

    }

    protected void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The wording depends on whether the item on screen is a video; deletion starts only from
        // the Yes button, and setCancelable(false) stops back presses or outside taps from
        // dismissing the question.
        String message = mGalleryCollection.get(mGalleryViewPager.getCurrentItem()).isVideo() ? getString(R.string.warning_message_delete_gallery_video) : getString(R.string.warning_message_delete_gallery);

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteGalleryItem();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFile is set only once a share download has started, so it is null if nothing was
        // shared; each share replaces the field, so only the latest file is removed here.
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery_viewer, menu);

        // Members who are not team managers never see the delete item, so confirmDelete cannot be
        // reached from the menu for them.
        if (!TeamMembership.getCurrentMemberPermissions().isTeamManager()) {
            menu.findItem(R.id.menu_gallery_viewer_delete).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;


        // Handled ids return true; any other id goes to the superclass, whose answer is returned.
        switch (item.getItemId()) {

            case R.id.menu_gallery_viewer_delete:
                confirmDelete();
                break;
            case R.id.menu_gallery_viewer_share:
                share();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }

        return result;
    }

    /**
     * Calls server to delete a gallery
     */
    protected void deleteGalleryItem() {

        // The position is captured now, so the callback removes the item that was shown when
        // deletion was confirmed, even if the user swipes while the request runs.
        final int currentItem = mGalleryViewPager.getCurrentItem();

        final Gallery currentGallery = mGalleryCollection.get(currentItem);
        // Every error callback dismisses the progress dialog that serverRequestStarting opened,
        // then shows its own alert.
        currentGallery.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void serverRequestSuccess(Resource returnedResource) {

                dismissProgressDialog();

                Intent intent = new Intent();
                // The returned resource is passed back as a Parcelable Gallery under RESULTS; if
                // several items are deleted, each setResult replaces the previous one, so the
                // caller sees the last.
                intent.putExtra(RESULTS, (android.os.Parcelable) (Gallery) returnedResource);

                setResult(Activity.RESULT_OK, intent);
                Toast.makeText(GalleryViewerActivity.this, currentGallery.isVideo() ? getString(R.string.deleted_successfully_video) : getString(R.string.deleted_successfully_photo), Toast.LENGTH_LONG).show();

                // Example: deleting index 3 of 5 leaves 4 items and shows index 2; deleting index
                // 0 shows the new index 0, which was index 1.
                mGalleryCollection.remove(currentItem);
                // With nothing left to show the activity closes, keeping the result already set.
                if (mGalleryCollection.size() == 0) {
                    finish();
                } else {
                    // A new adapter is needed because PagerAdapter's default item position is
                    // unchanged, so notifying the old adapter would keep the stale pages.
                    mGalleryViewPager.setAdapter(new GalleryPagerAdapter());
                    int nextPhotoToDisplay = currentItem;
                    if (currentItem > 0) {
                        nextPhotoToDisplay = currentItem - 1;
                    }
                    mGalleryViewPager.setCurrentItem(nextPhotoToDisplay, true);
                }
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                dismissProgressDialog();
                showConnectionErrorAlert();
            }

            @Override
            public void serverRequestAPIErrorOccured(int httpStatus, String errorMessage) {
                dismissProgressDialog();
                showAPIErrorAlert(httpStatus, errorMessage);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                dismissProgressDialog();
                showTimeoutErrorAlert();
            }

            @Override
            public void serverRequestStarting() {
                showProgressDialog(currentGallery.isVideo() ? getString(R.string.deleting_video_dialog_message) : getString(R.string.deleting_photo_dialog_message));
            }

            @Override
            public void requestGotUnexpectedResponse(String message) {
                dismissProgressDialog();
                showUnexpectedResponseErrorAlert(message);
            }
        });

        // The listener is attached before delete() so this request's start, success and error
        // events reach it.
        currentGallery.delete();
    }


    /*
     * Create a new temporary file so the Android share intent can use the image from this file
     */
    public void share() {
        // The item shared is whichever page is visible when share is tapped.
        final Gallery currentGallery = mGalleryCollection.get(mGalleryViewPager.getCurrentItem());
        new GalleryDownloader(currentGallery, new DownloadFinishCallback() {
            @Override
            public void onSuccess(String filePath) {

                Intent share = new Intent(Intent.ACTION_SEND);
                // The downloaded file path is turned into a Uri by MediaHelper for the stream
                // extra.
                share.putExtra(Intent.EXTRA_STREAM, MediaHelper.getUriForFile(GalleryViewerActivity.this, filePath));
                share.putExtra(Intent.EXTRA_TEXT, "http://www.clubapp.example/");
                // MIME type, subject and chooser title all follow whether the item is a video.
                if (currentGallery.isVideo()) {
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title_video));
                    startActivity(Intent.createChooser(share, getString(R.string.share_message_video)));
                } else {
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title_photo));
                    startActivity(Intent.createChooser(share, getString(R.string.share_message_photo)));
                }
            }
        }).execute();

    }

    /**
     * Closes a stream and logs any IOException instead of throwing, so it can run in finally
     * blocks; null is skipped, and closing an already closed stream has no effect.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "Unable to close stream", e);
            }
        }
    }

    /**
     * A pager adapter that provides views for each Gallery item that we need to display
     */
    class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count reads the live list, which is why deletion removes from the list before
            // installing a new adapter.
            return mGalleryCollection.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(GalleryViewerActivity.this);

            // The layout is inflated without attaching so that it can be added to the pager
            // explicitly below.
            View galleryViewLayout = layoutInflater.inflate(R.layout.message_header, collection, false);
            final Gallery gallery = mGalleryCollection.get(position);

            RelativeLayout galleryContainer = (RelativeLayout) galleryViewLayout.findViewById(R.id.galleryContainer);
            ImageView singleLandscapeImage = (ImageView) galleryViewLayout.findViewById(R.id.single_img_landscape);
            ImageView videoThumbNail = (ImageView) galleryViewLayout.findViewById(R.id.videoThumbnail);
            ImageView videoIcon = (ImageView) galleryViewLayout.findViewById(R.id.videoIcon);

            // Videos show a thumbnail and play icon and open VideoPlayerActivity with the full
            // file name on tap; photos load the full image and have no click action.
            if (gallery.isVideo()) {
                galleryContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(GalleryViewerActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("net.quaralio.andrid.app.activities.VideoPlayerActivity.VIDEO_EXTRA", gallery.getPublicFileName());
                        startActivity(intent);
                    }
                });
                Picasso.get()
                        .load(gallery.getPublicFileNameThumb())
                        .into(videoThumbNail);
                videoThumbNail.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
                singleLandscapeImage.setVisibility(View.GONE);
            } else {
                galleryContainer.setOnClickListener(null);
                Picasso.get()
                        .load(gallery.getPublicFileName())
                        .into(singleLandscapeImage);

                videoThumbNail.setVisibility(View.GONE);
                videoIcon.setVisibility(View.GONE);
                singleLandscapeImage.setVisibility(View.VISIBLE);
            }

            collection.addView(galleryViewLayout);

            return galleryViewLayout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the same view that instantiateItem added and returned.
            collection.removeView((View) view);
        }
    }

    /**
     * Used for the an AsyncTask to do its works(downloading the image from internet in a background thread) and do its works
     * when finished(updating the UI on the main thread).
     */
    interface DownloadFinishCallback {
        /**
         * Called on the main thread with the absolute path of the written file, and only when a
         * path was produced.
         */
        void onSuccess(String filePath);
    }

    /**
     * Used to download the image which we intend to send, it can then download the image from the internet and perform another set of task
     * when the download is complete
     */
    private class GalleryDownloader extends AsyncTask<String, Void, String> {

        /**
         * The item to download and the code to run after it; both are fixed at construction.
         */
        private Gallery mCurrentGallery;
        private DownloadFinishCallback mCallback;

        /**
         * Initialize a new instance of this asynctask
         *
         * @param currentGallery The gallery model which we will use to download the gallery
         */
        GalleryDownloader(Gallery currentGallery, DownloadFinishCallback callback) {
            mCurrentGallery = currentGallery;
            mCallback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The String arguments are unused; the URL, name and type all come from
            // mCurrentGallery.
            URL fileUrl = null;

            try {
                fileUrl = new URL(mCurrentGallery.getPublicFileName());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) fileUrl.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Get the file name from the Gallery URL
            int contentIndex = Integer.valueOf(mCurrentGallery.getPublicFileName().lastIndexOf('/') + 1);
            // contentIndex is the position after the last '/', formatIndex the position of the
            // last '.'.
            int formatIndex = Integer.valueOf(mCurrentGallery.getPublicFileName().lastIndexOf('.'));

            // Name used for the file when the URL's last segment has no dot.
            String extension = "android";

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Example: a URL ending "/media/clip.mp4" gives the name "clip.mp4"; one ending
            // "/v1.2/file" has its last dot before the last slash, so the name stays "android".
            if (formatIndex > contentIndex) {
                extension = mCurrentGallery.getPublicFileName().substring(contentIndex);
            }


            // Using android filesystem to create a temporary file for the associated picture
            mFile = new File(Environment.getExternalStorageDirectory(), extension);
            // The file sits in the root of external storage under that name, so sharing two items
            // with the same name reuses one path; videos are copied as raw bytes, photos are
            // decoded and re-encoded.
            if (mCurrentGallery.isVideo()) {
                FileOutputStream fos = null;
                InputStream iR = null;
                try {
                    fos = new FileOutputStream(mFile);

                    int bytesRead;
                    int totalBytesWritten = 0;

                    // The copy works in 1024-byte chunks and ends when read returns no bytes or
                    // end of stream.
                    byte[] buf = new byte[1024];

                    iR = urlConnection.getInputStream();
                    if (iR != null)
                        while ((bytesRead = iR.read(buf)) > 0) {
                            fos.write(buf, 0, bytesRead);
                            totalBytesWritten++;
                        }

                    // The stream is closed here and again by closeQuietly in finally, where the
                    // second close does nothing.
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException io) {
                    Log.e(TAG, io.getMessage());
                    // Returning null makes onPostExecute skip the callback, so no share happens.
                    return null;
                } finally {
                    closeQuietly(fos);
                    closeQuietly(iR);
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            } else {
                try {
                    InputStream ims = urlConnection.getInputStream();
                    BufferedInputStream bin = new BufferedInputStream(ims);
                    // decodeStream returns null when the data cannot be decoded; the fallback
                    // drawable is then turned into a bitmap so a file is still written.
                    Bitmap downloadedBitmap = BitmapFactory.decodeStream(bin);
                    ims.close();
                    if (downloadedBitmap == null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ios_checkbox_unchecked);

                        downloadedBitmap = PhotoUtil.drawableToBitmap(drawable);
                    }
                    // The bitmap is encoded as JPEG at quality 100 into memory and then written to
                    // the file in one call.
                    downloadedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    FileOutputStream fos = null;
                    try {
                        // createNewFile does nothing if the file exists; the FileOutputStream then
                        // overwrites its contents.
                        mFile.createNewFile();
                        fos = new FileOutputStream(mFile);
                        fos.write(baos.toByteArray());
                        fos.close();
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, e.getMessage());
                        return null;
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                        return null;
                    } finally {
                        closeQuietly(fos);
                    }
                } catch (IOException io) {
                    Log.e(TAG, io.getMessage());
                    return null;
                }
            }


            // IO errors above are logged and null is returned, so onSuccess runs only when the
            // file was written.
            return mFile.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String filePath) {
            // A failed download ends here without any message to the user.
            if (filePath != null) {
                mCallback.onSuccess(filePath);
            }
        }

    }
}
