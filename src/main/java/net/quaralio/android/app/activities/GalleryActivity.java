/*
 * Hosts a GalleryFragment in the fl_main_container layout and closes itself if the gallery is
 * empty when the activity starts again later. onCreate reuses a fragment that is already in the
 * container, such as one the FragmentManager restored after recreation, and adds a new one only
 * otherwise.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.GalleryFragment;

import app.session.ModuleContext;

public class GalleryActivity extends BaseActivity {


    @Override
    protected String getScreenName() {
        return "Club Gallery";
    }

    //Set after the first start; on later starts an empty gallery closes the activity
    private boolean resumed = false;
    private GalleryFragment galleryFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_gallery);

        setTitleRes(R.string.gallery);
        galleryFragment = (GalleryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        boolean isNewFragment = galleryFragment == null;
        if (isNewFragment) {
            galleryFragment = new GalleryFragment();
        }
        // Runs for both new and reused fragments, before any add.
        galleryFragment.setPermissionsProvider(new ModuleContext(2));
        if (isNewFragment) {
            // Add the fragment to the container.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_main_container, galleryFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // resumed is not saved in the instance state, so after recreation the first start again
        // skips this check.
        if(resumed && galleryFragment != null && galleryFragment.isGalleryEmpty()){
            this.finish();
        }
        resumed = true;
    }
}
