/*
 * Shows either one image given by URL or a swipeable list of gallery items passed in the launching
 * intent, with a counter and optional share and delete actions in the action bar. In list mode,
 * page changes keep currentPosition current, and that index drives the counter, whether delete is
 * enabled, and which item is shared or deleted. A delete goes to the gallery API asynchronously;
 * on success the item is removed locally, the pager is rebuilt, a delete event is posted on the
 * default EventBus, and the screen closes with RESULT_OK once the list is empty. Images are shared
 * through a background task that prepares a file before opening a chooser, while videos are shared
 * as a text link. Edits reported by page fragments replace the list entry and post the whole list
 * on the bus.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;

import app.util.ApiClient;
import app.util.MediaHelper;
import app.util.StringUtils;

import listeners.GalleryListener;
import callbacks.ShareCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.club.SingleMediaItemPreviewFragment;
import net.quaralio.android.app.models.Gallery;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.event_bus.GalleryItemEventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tasks.ShareImageTask;

public class MediaPreviewActivity extends ModuleActivity implements ViewPager.OnPageChangeListener, GalleryListener {
	@BindView(R.id.vp_images) ViewPager imagesViewPager;
	@BindView(R.id.fl_single_image_container) FrameLayout singleImageContainerFrameLayout;
	@BindView(R.id.tv_image_counter) TextView imageCounterTextView;

	private ImagePagerAdapter pagerAdapter;
	private MenuItem deleteMenuItem;
	private Drawable deleteIcon;
	private ArrayList<Gallery> galleries;
	private int currentPosition = 0;
	private boolean showMenuOptions;
	private String title;
	private Object imageUrl;
	private Snackbar sharingSnackbar;
	private Call<Void> deleteCall;

	/**
	 * Gates only the delete action: organisers may delete any item, other members only items whose
	 * member id matches their own.
	 */
	private boolean canManageMember(long memberId) {
		return module.isOrganiser() || memberId == getMember().getMemberId();
	}

	/**
	 * The index is taken when delete is tapped, and the success callback removes that same index,
	 * so the list must not change while the call is pending.
	 */
	private void deleteGallery(final int position) {
		showProgress();
		deleteCall = ApiClient.getGalleryApi().delete(galleries.get(position).getId
				(), ClubMembership.getClubId(), TeamMembership.getTeamId());
		deleteCall.enqueue(new Callback<Void>() {
			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				hideProgress();
				// onDestroy cancels a pending delete, and the cancelled call arrives here;
				// skipping the error keeps a closing screen from reporting it.
				if (!call.isCanceled()) {
					handleFailure(t);
				}
			}

			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				hideProgress();
				if (response.isSuccessful()) {
					// Read before removal so the posted event carries the deleted item.
					Gallery gallery = galleries.get(position);
					galleries.remove(position);
					// Together with getItemPosition returning POSITION_NONE, this rebuilds every
					// page against the shortened list.
					pagerAdapter.notifyDataSetChanged();
					updateCounter();
					showMessage(R.string.delete_successful);
					EventBus.getDefault().post(new
							GalleryItemEventBus(GalleryItemEventBus.ACTION_DELETE, gallery));
					// Example: deleting the only remaining item leaves size 0, so the caller gets
					// RESULT_OK and the screen closes.
					if (galleries.size() == 0) {
						setResult(RESULT_OK);
						finish();
					}
				} else {
					showResponseError(response);
				}
			}
		});
	}

	/**
	 * No-op when the menu was never inflated, as when showMenuOptions is false.
	 */
	protected void hideProgress() {
		if (deleteMenuItem != null) {
			deleteMenuItem.setActionView(null);
		}
	}

	private void dismissSharingSnackbar() {
		if (sharingSnackbar != null) {
			sharingSnackbar.dismiss();
		}
	}

	/**
	 * Single-image mode: one preview fragment replaces the container's content, and the module id
	 * is passed as its page index.
	 */
	private void showSingleImage(Object imageUrl) {
		SingleMediaItemPreviewFragment fragment = new SingleMediaItemPreviewFragment();
		fragment.setPendingImage(imageUrl);
		fragment.setPageIndex(getModuleId());
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.replace(R.id.fl_single_image_container, fragment, "SingleImageContainer");
		tx.commit();
	}

	protected void showProgress() {
		if (deleteMenuItem != null) {
			deleteMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	private void showSharingSnackbar() {
		// Created once and reused; its indefinite length keeps it up until a share callback
		// dismisses it.
		if (sharingSnackbar == null) {
			sharingSnackbar = Snackbar.make(imagesViewPager, R.string
					.preparing_image_to_be_shared_message, Snackbar.LENGTH_INDEFINITE);
		}
		sharingSnackbar.show();
	}

	private void updateDeleteState(int position) {
		// Returns early before the menu exists or in single-image mode, where there is no list to
		// index.
		if (deleteMenuItem == null || galleries == null) {
			return;
		}
		boolean canDelete = canManageMember(galleries.get(position).getMemberId());
		deleteMenuItem.setEnabled(canDelete);
		// Half alpha greys the icon when the current member may not delete this item.
		int alpha = canDelete ? 255 : 128;
		deleteIcon.setAlpha(alpha);
	}

	private void updateCounter() {
		// currentPosition is zero-based, so the third of five items passes 3 and 5 to the format
		// string.
		imageCounterTextView.setText(getString(R.string.x_of_y, (currentPosition + 1),
				galleries.size()));
	}

	@Override
	protected String getScreenName() {
		return module.getClubOrTeamLabel("Media Preview");
	}

	public void shareMedia() {
		Gallery item = galleries.get(currentPosition);
		// Items without a video id are treated as images and need a file prepared first.
		if (item.getVideoId() == null) {
			showSharingSnackbar();
			new ShareImageTask(this, item, new ShareCallback() {
				@Override
				public void onError(final String errorMessage) {
					// The error path moves to the UI thread before touching the snackbar.
					runOnUiThread(new Runnable
							() {
						@Override
						public void run() {
							dismissSharingSnackbar();
							Snackbar.make(imagesViewPager, errorMessage,
									Snackbar.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onSuccess(String path) {
					dismissSharingSnackbar();
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							MediaHelper.getUriForFile(MediaPreviewActivity
									.this, path));
					shareIntent.putExtra(Intent
							.EXTRA_TEXT, "https://www.sportsclub.example/");
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.image_shared_label));
					startActivity(Intent.createChooser(shareIntent, getString(R.string
							.share_image_label)));
				}
			}).execute();
		} else {
			// A video needs no file preparation: its id is appended to a player link and shared as
			// plain text.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "https://player.vimeo.com/video/" +
					item.getVideoId());
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.video_shared_label));
			startActivity(Intent.createChooser(shareIntent, getString(R.string
					.share_video_label)));
		}
	}

	@Override
	public void onGalleryItemChanged(int position, Gallery item) {
		// Out-of-range positions are ignored, and the whole updated list is posted rather than the
		// single item.
		if (galleries != null && position < galleries.size()) {
			galleries.set(position, item);
			EventBus.getDefault().post(galleries);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_image_preview);
		showMenuOptions = getIntent().getBooleanExtra("net.quaralio.android.ShowMenuOptions",
				false);
		// An image URL takes precedence over an item list; with neither, the activity finishes.
		if (getIntent().hasExtra("net.quaralio.android.ImageUrl")) {
			imageUrl = getIntent().getStringExtra("net.quaralio.android.ImageUrl");
			showSingleImage(imageUrl);
		} else if (getIntent().hasExtra("net.quaralio.android.Items")) {
			galleries = getIntent().getParcelableArrayListExtra("net.quaralio.android.Items");
		} else {
			finish();
		}
		if (getIntent().hasExtra("net.quaralio.android.HideActionBar") && getIntent().getBooleanExtra
				("net.quaralio.android.HideActionBar", false)) {
			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
		}
		if (getIntent().hasExtra("net.quaralio.android.Title")) {
			title = StringUtils.capitalizeWords(getIntent().getStringExtra
					("net.quaralio.android.Title"));

		} else {
			title = StringUtils.capitalizeWords(getString(R.string.image_preview));
		}
		setActionBarTitle(title);
		// Defaults to the first item when no position is given.
		currentPosition = getIntent().getIntExtra(
				"net.quaralio.android.SelectedImagePosition", 0);
		if (galleries != null) {
			// The counter is filled and shown only when there is more than one item.
			if (galleries.size() > 1) {
				updateCounter();
				imageCounterTextView.setVisibility(View.VISIBLE);
			}
			pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
			imagesViewPager.setAdapter(pagerAdapter);
			// Set after the adapter is attached so the pager can open on the requested page.
			imagesViewPager.setCurrentItem(currentPosition);
			imagesViewPager.setVisibility(View.VISIBLE);
			imagesViewPager.addOnPageChangeListener(this);
			singleImageContainerFrameLayout.setVisibility(View.GONE);
		} else {
			imageCounterTextView.setVisibility(View.GONE);
			imagesViewPager.setVisibility(View.GONE);
			singleImageContainerFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps the delete callback from running on a destroyed activity; onFailure
		// then sees isCanceled and stays silent.
		if (deleteCall != null) {
			deleteCall.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without this flag deleteMenuItem stays null, so the progress and delete-state helpers do
		// nothing.
		if (showMenuOptions) {
			getMenuInflater().inflate(R.menu.actionbar_menu_share_delete, menu);
			deleteMenuItem = menu.findItem(R.id.action_delete);
			deleteIcon = deleteMenuItem.getIcon();
			updateDeleteState(currentPosition);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_share:
				shareMedia();
				return true;
			case R.id.action_delete:
				deleteGallery(currentPosition);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int
			positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the shared index in step with the visible page before the delete state and counter
		// read it.
		currentPosition = position;
		updateDeleteState(position);
		updateCounter();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Builds a new preview fragment for each position from the current list, wiring the activity
	 * as its listener so edits come back through onGalleryItemChanged.
	 */
	private class ImagePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			SingleMediaItemPreviewFragment fragment = new SingleMediaItemPreviewFragment();
			fragment.setListener(MediaPreviewActivity.this);
			fragment.setVisibleToUser(true);
			if (galleries != null) {
				fragment.setGallery(galleries.get(position));
				fragment.setItemPositions(position, galleries.size());
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return galleries.size();
		}

		// Forces all pages to be recreated after the data set changes
		@Override
		public int getItemPosition
				(Object object) {
			return POSITION_NONE;
		}
	}
}
