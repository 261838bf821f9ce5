/*
 * Shows the current team's photos in a grid, loads them from the server whenever the fragment is
 * resumed as the visible page, and lets members with upload rights add a photo from the camera or
 * a gallery app. The team and its PhotoCollection are set in onCreate. loadPhotos asks the
 * collection for its full contents with this fragment as listener, and serverRequestSuccess
 * replaces the collection, switches the empty state and refreshes ImageAdapter, which reads that
 * same field on every call. An upload goes from the chooser dialog to camera or gallery, then
 * onActivityResult, then PhotoUploader, which posts a JPEG in the background and reloads on
 * success. The static active flag and the DashboardActivity reference are set and cleared by
 * lifecycle callbacks.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.DashboardActivity;
import net.quaralio.android.app.activities.MediaPreviewActivity;
import net.quaralio.android.app.activities.PublicClass;
import net.quaralio.android.app.models.Photo;
import net.quaralio.android.app.models.PhotoCollection;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.BitmapGetter;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.PhotoUtil;
import net.quaralio.android.app.utils.RateApp;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.utils.NetworkUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhotosFragment extends BaseFragment implements Resource.ServerRequestListener
{
	/**
	 * Request code for the camera capture; onActivityResult matches it and uploads the temp file
	 * the camera wrote to.
	 */
	private static final int CAMERA_REQUEST     = 1888;
	/**
	 * Request code for a gallery pick; onActivityResult resolves the returned URI to a file path
	 * before uploading.
	 */
	private static final int MEDIA_IMAGE_REQUEST= 2888;
	
	/**
	 * Static, so it is shared by every instance of this class; true between onStart and onStop,
	 * and read by PhotoUploader to decide whether to reload after an upload.
	 */
	static boolean active   = false;
	
    /**
     * Replaced by the collection that serverRequestSuccess receives; ImageAdapter and the item
     * click handler read this field on each call, so they follow whatever it holds after the last
     * notifyDataSetChanged.
     */
    PhotoCollection photos;
    ImageAdapter imageAdapter;
    View view;
    
    /**
     * Set once in onCreate from the current membership; supplies the collection id, the upload URL
     * and the action bar title context.
     */
    Team currentTeam;

    /**
     * Set in onAttach and cleared to null in onDetach; its tab position gates the upload menu
     * item, the progress dialog and action bar updates.
     */
    DashboardActivity dashboardActivity;

    /**
     * Request code for the photo viewer; a RESULT_OK on return reloads the grid.
     */
    private static final int REQUEST_CODE_VIEW_GALLERY = 1;

    /**
     * Starts true, becomes false when an uploader sees the empty state and true again once photos
     * arrive; shouldShowAnimation returns it unchanged.
     */
    private boolean hideAnimation =true;

    /**
     * Create class and create instances of the GUI components.
     *
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Expects a current membership to exist here; the team must be known before the collection
        // can be keyed by its id.
        currentTeam  = TeamMembership.getCurrentMembership().getTeam();
        photos = new PhotoCollection(currentTeam.getId());
        
        // Without this, onPrepareOptionsMenu is not called and the upload action never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Inflate layouts and create listeners.
     *
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Kept in a field because dfploading and the empty-state handlers look up child views in
    	// it later.
    	view = inflater.inflate(R.layout.photos, container, false);

    	// Must run after view is assigned, since dfploading finds its container through this.view.
    	dfploading();
    	
    	GridView gridview = (GridView) view.findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter(getActivity());
        gridview.setAdapter(imageAdapter); 
        
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        		// The grid position indexes the collection's resource list directly, matching the
        		// adapter's getItem and getItemId.
        		Photo currentPhoto = photos.getResources().get(position);
        		if(currentPhoto !=null){
        			launchPhotoViewer(currentPhoto, position);    
        		}
        	}        	
        	
        });
        
        // Notify the user if he/she can't use the camera
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Only a warning: the upload action and its camera option are still offered.
            Toast.makeText(getActivity(), getString(R.string.no_camera_label), Toast.LENGTH_LONG).show();
        }

        return view;
    }

    public void onResume()
    {
        super.onResume();
        // Loads only when this is the visible page; setUserVisibleHint covers a page that becomes
        // visible after it was already resumed.
        if (getUserVisibleHint())
        {
        	loadPhotos();   
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-running onResume triggers loadPhotos when the page becomes visible while resumed; a
        // page not yet resumed loads in its own onResume.
        if (isVisibleToUser && isResumed())
        {
            onResume();
        }
    }

    public void onPrepareOptionsMenu(Menu menu)
    {
    	MenuInflater inflater = new MenuInflater(getActivity().getApplicationContext());
        // Adds the upload action only for members allowed to upload, only on tab 0, and only when
        // the item is not already in the menu, so repeated prepares do not add it twice; the item
        // reuses the create_event id from the events menu.
        if(canCurrentMemberUploadPhotos() && dashboardActivity.getTabPosition() == 0 && menu.findItem(R.id.create_event) == null){
              inflater.inflate(R.menu.events_actionbar_menu, menu);
        }
        super.onPrepareOptionsMenu(menu);
	
    }

    protected boolean canCurrentMemberUploadPhotos()
    {
        TeamMembership currentMembership = TeamMembership.getCurrentMembership();

        // Either full write permission or the narrower photo upload right is enough.
        return currentMembership.hasWritePermission()||currentMembership.canUploadPhotos();
    }

    /**
     * Switch statement for options that appear in the ActionBar. 
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	Log.i(getClass().getName(), "Calling onOptionsItemSelected");
		boolean result;

        switch (item.getItemId()) {           
            // The create_event item added in onPrepareOptionsMenu opens the camera-or-gallery
            // chooser.
            case R.id.create_event:
                showDialogOptions();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    /**
     * On activity start.
     */
    public void onStart() {
		super.onStart();
        active = true;
    }
    
    /**
     * On activity stop.
     */
    public void onStop() {
		super.onStop();
        active = false;
    }
    
    /**
     * On activity pause.
     * Clean and stop async requests.
     */
    public void onPause() 
    {
        super.onPause();
        // Unregisters this fragment as listener of the collection; the returned flag only decides
        // whether the log line is written.
        if (photos != null && photos.removeServerRequestListener(this)) 
        {
            Log.d(getClass().getName(), "Successfully removed this listener.");
        }
        // Hides any progress dialog left open by a load or upload still running when the fragment
        // pauses.
        hideProgress();
    }
    
    /**
     * Launch the photo viewer
     */
    protected void launchPhotoViewer(Photo photo, int currentPhotoPosition)
    {
        // The app's image viewer shows the chosen photo, by its URL.
        Intent intent = new Intent(getActivity(), MediaPreviewActivity.class);
        // The URL is the non-SSL base URL followed directly by the photo's thumbnail path;
        // currentPhotoPosition is not passed to the viewer.
        intent.putExtra("net.quaralio.android.ImageUrl", RequestManager.getInstance().getNonSSLBaseURL() + photo.getPublicFileNameThumb());

       // Started for a result so that RESULT_OK on return reloads the grid through
       // onActivityResult.
       startActivityForResult(intent, REQUEST_CODE_VIEW_GALLERY);
    }

    /**
     * Load all photos.
     */
    protected void loadPhotos()
    {
		// Results come back through the ServerRequestListener methods at the end of the class,
		// starting with serverRequestStarting.
		photos.getFull(this);		
	}
    
    public void onActivityResult (int requestCode, int resultCode, Intent data) 
 	{     
 		// A cancelled or failed result is ignored for all three request codes.
 		if (resultCode == Activity.RESULT_OK) 
 		{        
         	switch (requestCode) 
         	{
                //VIEW_GALLERY
                case REQUEST_CODE_VIEW_GALLERY:
                    loadPhotos();
                    break;
                //CAMERA
         		case CAMERA_REQUEST:  
         			
         			//Retrieve temp file
         			try {
         				// The same path launchCamera handed to the camera as EXTRA_OUTPUT, so the
         				// captured image is read from there; any failure is only printed.
         				File file = getTempFile(getActivity());
         				//Upload file 
         				new PhotoUploader().execute(Uri.fromFile(file));
         			} catch (Exception e) {
         				e.printStackTrace();
         			}
         			
         		     break; 
          		     
         		//PHOTOS FROM GALLERY
         		case MEDIA_IMAGE_REQUEST: 
         			
         			
         			try {
         				// data carries the picked content URI, which is resolved to a file path so
         				// it can be passed to the uploader as a file URI.
         				Uri selectedImage = data.getData();
                        String selectedImagePath = ImageHelper.getImagePath(selectedImage, getActivity());
                        File photoFile= new File(selectedImagePath);
                        
         				//Upload file 
         				new PhotoUploader().execute(Uri.fromFile(photoFile));
         			} 
     				catch (CursorIndexOutOfBoundsException coobx) {
                        // A cursor with no row for the picked image is reported to the user as a
                        // storage permission problem.
                        Toast.makeText(getActivity(), R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
                    }
         			
     		     break;
         	}
         }
         
 	}
    
    
    /**
     * Upload the photo.
     */
    public class PhotoUploader extends AsyncTask<Uri,Void,Boolean>
    {
    	
    	/**
    	 * Runs on the UI thread before doInBackground, so the dialog shows for the whole upload.
    	 */
    	@Override
        protected void onPreExecute() 
        {
    		showProgressDialog();  
        }
    	
    	@Override
        protected void onPostExecute(Boolean status) 
        {
    		// The dialog is hidden before the isAdded check, so it closes even when the fragment
    		// has already gone.
    		hideProgress();
    		// The user may have left the screen while the photo was uploading.
    		if(!isAdded()) return;
    		
			if(status){				
				// Photo upload was OK
				// Reload photos only while the fragment is active and online
				boolean hasNetworkConnection = NetworkUtil.hasNetworkConnection(getActivity());
				// Skipped when stopped or offline; the next onResume on the visible page loads the
				// list instead.
				if(active&&hasNetworkConnection)loadPhotos();
				
			}else{	
				// Shown for every false result from doInBackground, whether the bitmap, the
				// request or the server status failed.
				Toast.makeText(getActivity(), getString(R.string.photo_uplad_failed), Toast.LENGTH_LONG).show();
			}			
        }

		@Override
		protected Boolean doInBackground(Uri... args) 
		{	
		
			// Only the first URI is used; both call sites in onActivityResult pass exactly one.
			Uri photoURI = args[0];		
			
			Bitmap bm;
			BitmapGetter getBm = new BitmapGetter();
			
			try{
			 	// Read with the application context from RequestManager rather than the activity.
			 	bm = getBm.getBitmap(photoURI, true,RequestManager.getInstance().getAppContext()); 
			 	     ByteArrayOutputStream bao = new ByteArrayOutputStream();

				     // A null bitmap is replaced by the no_photo drawable, so an unreadable image
				     // still uploads a placeholder instead of failing.
				     if(bm == null){
				    	 bm = PhotoUtil.drawableToBitmap( getResources().getDrawable(R.drawable.no_photo) ); 
				     }    
				     
				     // Re-encoded as JPEG at quality 90 into memory, then recycled at once, so bm
				     // must not be touched after this point.
				     bm.compress(Bitmap.CompressFormat.JPEG, 90, bao);
				     bm.recycle();
				     byte[] ba = bao.toByteArray();
				     
				     // The MIME type and file name are fixed whatever the source image was.
				     ByteArrayBody bab = new ByteArrayBody(ba, "image/jpeg", "android_generated.jpg");
				     
				     MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				     reqEntity.addPart("filedata", bab);	
				     				   
				     try {
				    	 // An encoding failure here only drops the Filename part; the upload
				    	 // continues with filedata alone.
				    	 reqEntity.addPart("Filename", new StringBody("android_generated.jpg"));	
				     } catch (UnsupportedEncodingException e) {
				    	 e.printStackTrace();
				     } 
				     
				     try{
				    	 HttpClient httpclient = new DefaultHttpClient();
				    	 // Posts to the team's photos endpoint under the non-SSL base URL; for
				    	 // example, team id 42 gives the base URL plus /teams/42/photos.
				    	 final String URL = RequestManager.getInstance().getNonSSLBaseURL() + "/teams/" + currentTeam.getId() + "/photos";
				    	 HttpPost httppost = new HttpPost(URL);
					     
					     httppost.addHeader("Accept-Encoding", "gzip");
					     
					     Map<String, String> headers = RequestManager.getInstance().getHeaders();

					     // The shared request headers are copied except Content-type, because a
					     // multipart body needs the content type with its boundary, which the
					     // entity supplies.
					     for(final Map.Entry<String, String> entry : headers.entrySet()){
					 	 
						 	 if(!entry.getKey().equalsIgnoreCase("Content-type")){
						 		 httppost.setHeader(entry.getKey(), entry.getValue());
						 	 }
					 	 
					     }	
				     
					     httppost.setEntity(reqEntity);
					     HttpResponse response = httpclient.execute(httppost);
					     // Any status of 300 or more counts as failure, so 201 returns true but
					     // 302 or 404 returns false.
					     if (response.getStatusLine().getStatusCode() >= 300) {
					    	 return false;
					     }
				    	 
				     }catch (Exception e) {
				    	 // Errors from building or sending the request end as a false result and
				    	 // so as the failure toast.
				    	 return false;
				     }
		
			}catch (IOException e) {
			    // Reached from reading or converting the bitmap, since the inner block catches
			    // everything the HTTP part throws.
			    Log.e(PhotosFragment.class.getSimpleName(), e.getMessage(), e);
			    return false;
			}
				
			return true;
		}  
    }

    
    /**
     * Returns the temporary file the camera writes the photo to.
     */
    private File getTempFile(Context context)
    {
        // Uses a folder named after the app package at the external storage root, created on first
        // use.
        File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if(!path.exists())
        {
            path.mkdir();
        }
        // The name is fixed, so each capture overwrites the last one, and onActivityResult finds
        // the file by calling this method again.
        return new File(path, "test.jpg");
    }
    
    /**
     * Launch the camera to take a photo
     */
    public void launchCamera() 
    {
    	  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // EXTRA_OUTPUT makes the camera write the full image to the temp file instead of
          // returning it in the result intent.
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(getActivity()))); 
          startActivityForResult(intent, CAMERA_REQUEST); 
    }
    
    public void launchGallery() {
		Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);        
		// Checks that some activity handles ACTION_PICK first, because starting an intent with no
		// handler throws ActivityNotFoundException.
		boolean areAvailable = getActivity().getPackageManager().queryIntentActivities(getImageFromGalleryIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;   
		if (areAvailable) {
            startActivityForResult(getImageFromGalleryIntent, MEDIA_IMAGE_REQUEST );
        } else {            
            Toast.makeText(getActivity(), R.string.no_gallery_app, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Adapter to load images in each view item
     */
    public class ImageAdapter extends BaseAdapter 
    {
        /**
         * Used only to create new ImageViews.
         */
        private Context mContext;

        public ImageAdapter(Context c) 
        {
        	
            mContext = c;
        }

        public int getCount() 
        {
            // Reads the fragment's photos field on each call, so a replaced collection appears
            // after notifyDataSetChanged.
            return photos.getResources().size();
        }

        public Object getItem(int position) 
        {
            return photos.getResources().get(position);
        }

        public long getItemId(int position) 
        {
            return position;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ImageView imageView;
            // A recycled view keeps the size and scaling set when it was first created.
            if (convertView == null) 
            {
                imageView = new ImageView(mContext);    
                
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                
                int width = displaymetrics.widthPixels;
                // Cells are square at a quarter of the screen width minus 7 pixels; a 1080 pixel
                // wide screen gives 270 - 7 = 263 pixels per side.
                imageView.setLayoutParams(new AbsListView.LayoutParams(width/4-7,width/4-7));
                
                
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(0, 0, 0, 0);
            } 
            else 
            {
                imageView = (ImageView) convertView;
            }

            final Photo photo = photos.getResources().get(position);
            // Picasso loads the thumbnail into the view, new or recycled, from the same URL form
            // that launchPhotoViewer passes on.
            Picasso.get()
              .load(RequestManager.getInstance().getNonSSLBaseURL()+photo.getPublicFileNameThumb())
              .into(imageView);

            return imageView;
        }

    }

    /**
     * Ads preparation.
     */
    protected void dfploading(){

        // The banner is kept in the static PublicClass.adView, so each call replaces whatever view
        // that field held before.
        PublicClass.adView = new PublisherAdView(getActivity());
        // The ad unit is derived from the current team.
        PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
        Log.d("AdsLog", PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdListener(new AdListener() {

        });

        // The photos layout must contain mainLayout, or the banner cannot be added.
        LinearLayout layout = (LinearLayout) this.view.findViewById(R.id.mainLayout);

        layout.addView(PublicClass.adView);

        // Loading is started after the view has been added to the layout.
        PublicClass.loadAd();

    }

    protected void onResourceListEmpty()
    {
        // Uploaders see an invitation to add a photo, others a no-photos message; both see the
        // shared-photos subtitle.
        if (canCurrentMemberUploadPhotos())
        {
            View emptyPicGraphic=view.findViewById(R.id.emptystate);
            emptyPicGraphic.setVisibility(View.VISIBLE);

            TextView emptyStateTxt= (TextView) view.findViewById(R.id.textView2);
            emptyStateTxt.setText(getString(R.string.add_new_photo));
            emptyStateTxt.setVisibility(View.VISIBLE);

            TextView emptyStateSubTxt= (TextView) view.findViewById(R.id.textView4);
            emptyStateSubTxt.setVisibility(View.VISIBLE);
            emptyStateSubTxt.setText(getString(R.string.photos_are_shared));

            // Only this uploader branch changes the flag; the other branch leaves its previous
            // value.
            hideAnimation =false;

            // The action bar is updated only while the photos tab is selected.
            if(dashboardActivity.getTabPosition() == 0 ){
                setActionBarLayout(currentTeam,getString(R.string.team_photos), false);
           }
        }
        else
        {
            View emptyPicGraphic=view.findViewById(R.id.emptystate);
            emptyPicGraphic.setVisibility(View.VISIBLE);

            TextView emptyStateTxt= (TextView) view.findViewById(R.id.textView2);
            emptyStateTxt.setText(getString(R.string.no_photos));
            emptyStateTxt.setVisibility(View.VISIBLE);

            TextView emptyStateSubTxt= (TextView) view.findViewById(R.id.textView4);
            emptyStateSubTxt.setVisibility(View.VISIBLE);
            emptyStateSubTxt.setText(getString(R.string.photos_are_shared));
        }
    }

    protected void onResourceListHasData()
    {
        View emptyPicGraphic=view.findViewById(R.id.emptystate);
        // Hides the empty-state graphic; the two text views are not hidden here.
        emptyPicGraphic.setVisibility(View.GONE);

        hideAnimation =true;

        if(dashboardActivity.getTabPosition() == 0 ){
            // Same title as the empty case, but with the last argument true.
            setActionBarLayout(currentTeam,getString(R.string.team_photos), true);
        }
    }
    
    protected void showDialogOptions() {
    	
        // The item order sets the indices handled below: 0 camera, 1 gallery, 2 close.
        final CharSequence[] items = {getString(R.string.take_a_photo), getString(R.string.upload_from_gallery), getString(R.string.close_label)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
        	
            // The dialog is dismissed before any branch, so case 2 only dismisses it again.
            dialog.dismiss();
        	switch (item) {
                case 0 : 
                	launchCamera();
                	break;
                case 1 : 
                	launchGallery();
                	break;
                case 2 : 
                	dialog.dismiss();
                	break;
            }
        }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void serverRequestConnectionErrorOccured()
    {
        Log.d(getClass().getName(), "Calling serverRequestConnectionErrorOccured");
        // Each error callback hides the progress dialog before showing its message, so a failed
        // load does not leave the dialog on screen.
        hideProgress();
        showConnectionError();
    }

    @Override
    public void serverRequestAPIErrorOccured(int statusCode, String error)
    {
        Log.d(getClass().getName(), "Calling serverRequestAPIErrorOccured");
        hideProgress();
        showError(statusCode, error);
    }

    @Override
    public void serverRequestTimeoutErrorOccured()
    {
        hideProgress();
        showTimeoutError();
    }

    @Override
    public void requestGotUnexpectedResponse(String error) 
    {
        hideProgress();
        showUnexpectedResponse(error);
    }

    @Override
    public void serverRequestSuccess(Resource returnedResource)
    {

        Log.d(getClass().getName(), "Calling serverRequestSuccess");

        // The returned collection replaces the field, so ImageAdapter, the click handler and
        // onPause all use the new instance from here on.
        photos = (PhotoCollection) returnedResource;

        // The empty state is chosen from the new size: 0 items shows the empty views, any other
        // count hides them.
        if(photos.getResources().size() > 0)
        {
            onResourceListHasData();
        }
        else
        {

            onResourceListEmpty();

        }

        Log.d(getClass().getName(), "Num Items Returned = " + photos.getResources().size());

        // Tells the grid to re-query getCount and getView against the replaced collection.
        imageAdapter.notifyDataSetChanged();

        hideProgress();
        RateApp.showRateDialogIfNeeded(this.getActivity());
    }

    @Override
    public void serverRequestStarting()
    {
        // Progress shows only on tab 0, while each result callback calls hideProgress whatever the
        // tab.
        if(dashboardActivity.getTabPosition() == 0 ){
          showProgressDialog();
        }

    }

    public boolean shouldShowAnimation(){

        return hideAnimation;
    }


    /**
     * Keeps a reference to the hosting dashboard activity.
     */
    @Override
    public void onAttach(Activity myContext) 
    {
        super.onAttach(myContext);
    	// The cast requires the host to be a DashboardActivity; any other host throws
    	// ClassCastException here.
    	dashboardActivity = (DashboardActivity) myContext;
    }
    
    /**
     * Called once the fragment is disassociated from its current activity.
     */
    @Override
    public void onDetach() 
    {
        super.onDetach();
    	dashboardActivity = null;
    }
    
}
