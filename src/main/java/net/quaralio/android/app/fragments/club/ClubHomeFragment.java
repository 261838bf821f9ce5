/*
 * Builds the club home screen from three child widgets for teams, news and gallery, which
 * onCreateView places into their containers in one transaction. Each widget reports back through
 * onContentLoaded with an item count and a field id. Three flags mark widgets that have not
 * reported yet: they are set true at creation and on refresh and cleared as each widget reports,
 * and the refresh indicator stops once all three are false. The counts, together with the module
 * context permissions, decide which footers, "see all" links and add or create buttons are
 * visible. startUpload requests an upload ticket from the Vimeo API before starting
 * GalleryUploaderService, while uploadFiles starts the service directly for each file.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import base.RefreshableFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.TeamsListener;

import app.util.ApiClient;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.GalleryActivity;
import net.quaralio.android.app.activities.club.NewsFormActivity;
import net.quaralio.android.app.activities.club.NewsListActivity;
import net.quaralio.android.app.data.GalleryUploadModel;
import net.quaralio.android.app.fragments.GalleryFragment;
import net.quaralio.android.app.fragments.ModuleFragment;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.vimeo.VimeoTicket;
import net.quaralio.android.app.services.GalleryUploaderService;

import app.session.ModuleContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubHomeFragment extends RefreshableFragment implements TeamsListener {

  @BindView(R.id.ll_news_container) LinearLayout newsContainerLinearLayout;
  @BindView(R.id.fl_news_container) FrameLayout newsContainerFrameLayout;
  @BindView(R.id.ll_see_all_news_button) LinearLayout seeAllNewsLinearLayout;
  @BindView(R.id.ll_create_news_button) LinearLayout createNewsButtonContainerLinearLayout;
  @BindView(R.id.ll_news_footer) LinearLayout newsFooterLinearLayout;
  @BindView(R.id.v_news_footer_divider) View newsFooterDividerView;
  @BindView(R.id.ll_gallery_container) LinearLayout galleryContainerLinearLayout;
  @BindView(R.id.fl_gallery_container) FrameLayout galleryContainerFrameLayout;
  @BindView(R.id.v_gallery_footer_divider) View galleryFooterDividerView;
  @BindView(R.id.ll_gallery_footer) LinearLayout galleryFooterLinearLayout;
  @BindView(R.id.ll_add_photo_video_button) LinearLayout addPhotoVideoLinearLayout;
  @BindView(R.id.ll_see_all_photos_videos_button) LinearLayout seeAllPhotosVideosLinearLayout;

  private GalleryFragment galleryFragment;
  private TeamsWidgetFragment teamsWidgetFragment;
  private NewsListFragment newsListFragment;

  private View rootView;

  private Call<VimeoTicket> uploadCall;

  /**
   * These flags are true while that widget's report is still pending and false once
   * onContentLoaded has handled it.
   */
  private boolean teamsLoaded;
  private boolean newsLoaded;
  private boolean galleryLoaded;

  /**
   * The add button shows only with upload permission. Without that permission and with no media,
   * the whole footer is hidden. "See all" shows only above 9 items: 10 shows it and 9 hides it.
   */
  private void updateGalleryVisibility(int numberOfMedia) {
    if (!moduleContext.canUploadPhotos()) {
      addPhotoVideoLinearLayout.setVisibility(View.GONE);
      if (numberOfMedia == 0) {
        galleryFooterLinearLayout.setVisibility(View.GONE);
      }
    } else {
      addPhotoVideoLinearLayout.setVisibility(View.VISIBLE);
    }

    if (numberOfMedia > 9) {
      seeAllPhotosVideosLinearLayout.setVisibility(View.VISIBLE);
    } else {
      seeAllPhotosVideosLinearLayout.setVisibility(View.GONE);
    }
  }

  /**
   * The create button depends only on settings access; the count passed in does not change the
   * result.
   */
  private void updateNewsButtonVisibility(int numberOfNews) {
    if (!moduleContext.canAccessSettings()) {
      createNewsButtonContainerLinearLayout.setVisibility(View.GONE);
    } else {
      createNewsButtonContainerLinearLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Refreshing stops only when all three flags are false. If one widget never reports, the
   * indicator keeps spinning.
   */
  private void showContentIfLoaded() {
    if (!galleryLoaded && !teamsLoaded && !newsLoaded) {
      stopRefreshing();
    }
  }

  /**
   * With upload permission the footer always shows, because it holds the add button. Without it,
   * the footer shows only when there are more than 9 items, which is when the "see all" link
   * inside it is visible.
   */
  private void showGallery(int numberToSave) {
    galleryContainerFrameLayout.setVisibility(View.VISIBLE);

    galleryFooterDividerView.setVisibility(View.VISIBLE);
    galleryContainerLinearLayout.setVisibility(View.VISIBLE);

    if (!moduleContext.canUploadPhotos()) {
      if (numberToSave > 9) {
        galleryFooterLinearLayout.setVisibility(View.VISIBLE);
      } else {
        galleryFooterLinearLayout.setVisibility(View.GONE);
      }
    } else {
      galleryFooterLinearLayout.setVisibility(View.VISIBLE);
    }

    if (numberToSave > 9) {
      seeAllPhotosVideosLinearLayout.setVisibility(View.VISIBLE);
    } else {
      seeAllPhotosVideosLinearLayout.setVisibility(View.GONE);
    }
  }

  /**
   * More than 3 news items show "see all" with its footer. At 3 or fewer, the footer and divider
   * remain only for users with settings access, since the create button lives there.
   */
  private void showNews(int numberToSave) {
    newsContainerFrameLayout.setVisibility(View.VISIBLE);
    newsContainerLinearLayout.setVisibility(View.VISIBLE);

    if (numberToSave > 3) {
      seeAllNewsLinearLayout.setVisibility(View.VISIBLE);

      newsFooterDividerView.setVisibility(View.VISIBLE);
      newsFooterLinearLayout.setVisibility(View.VISIBLE);
    } else {

      seeAllNewsLinearLayout.setVisibility(View.GONE);

      if (moduleContext.canAccessSettings()) {
        newsFooterDividerView.setVisibility(View.VISIBLE);
        newsFooterLinearLayout.setVisibility(View.VISIBLE);
      } else {
        newsFooterDividerView.setVisibility(View.GONE);
        newsFooterLinearLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The refresh is forwarded to each existing widget, and then all three are marked pending again
   * so the indicator runs until each one reports anew.
   */
  @Override
  public void onRefresh() {
    if (teamsWidgetFragment != null) {
      teamsWidgetFragment.onRefresh();
    }
    if (newsListFragment != null) {
      newsListFragment.onRefresh();
    }
    if (galleryFragment != null) {
      galleryFragment.onRefresh();
    }
    galleryLoaded = true;
    newsLoaded = true;
    teamsLoaded = true;
  }

  @OnClick(R.id.ll_add_photo_video_button) void addPhotoVideoButtonClicked() {
    showMediaPicker(true);
  }

  @OnClick(R.id.ll_create_news_button) void createNews() {
    startActivity(new Intent(getContext(), NewsFormActivity.class));
  }

  /**
   * The album id is the current club id, and the video flag is true only when mediaType is 1. The
   * ticket request runs asynchronously and is kept in uploadCall so onDestroyView can cancel it.
   */
  @Override public void startUpload(final int mediaType, final Uri data) {
    // module 2 is the club module, media type 1 is a video
    final GalleryUploadModel model = new GalleryUploadModel(data, 2, mediaType == 1);
    model.setAlbumId(ClubMembership.getClubId());
    uploadCall = ApiClient.getVimeoApi().generateUploadTicket("streaming");
    uploadCall.enqueue(new Callback<VimeoTicket>() {
      @Override public void onFailure(Call call, Throwable t) {
        // A cancel from onDestroyView also arrives here, and the isCanceled check keeps that case
        // from showing an error toast.
        if (!call.isCanceled()) {
          showShortToast(R.string.error_uploading_video);
        }
      }

      @Override public void onResponse(Call<VimeoTicket> call, Response<VimeoTicket> response) {
        // On a successful response, the model and the returned ticket go to the uploader service
        // together. A non-successful HTTP status shows the "try again later" toast instead.
        if (response.isSuccessful()) {
          Intent intent = new Intent(getContext(), GalleryUploaderService.class);
          intent.putExtra("net.quaralio.android.app.services.GalleryUploaderService.FILE_UPLOAD_GALLERY_MODEL_KEY",
              model);
          intent.putExtra("net.quaralio.android.app.services.GalleryUploaderService.VIMEO_TICKET_KEY",
              response.body());
          getContext().startService(intent);
          showShortToast(R.string.uploading_video_has_started);
        } else {
          showShortToast(R.string.video_could_not_be_uploaded_please_try_again_later);
        }
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_club_home, container, false);
    unbinder = ButterKnife.bind(this, rootView);

    // All three widgets are marked pending before they are attached, so that the indicator started
    // next waits for every report.
    galleryLoaded = true;
    newsLoaded = true;
    teamsLoaded = true;

    startRefreshing();

    // When there is no current club, a count of 0 is used for both news and gallery.
    updateNewsButtonVisibility(
        ClubMembership.getCurrentClub() == null ? 0 : ClubMembership.getCurrentClub()
            .getNumberOfNews(moduleContext.canAccessSettings()));
    updateGalleryVisibility(
        ClubMembership.getCurrentClub() == null ? 0
            : ClubMembership.getCurrentClub().getNumberOfMedia());

    teamsWidgetFragment = new TeamsWidgetFragment();
    newsListFragment = new NewsListFragment();
    galleryFragment = new GalleryFragment();
    // The gallery gets its own ModuleContext for module 2 to check permissions with.
    galleryFragment.setPermissionsProvider(new ModuleContext(2));

    newsListFragment.setHighlightNewsId(3);

    // The gallery arguments are the standard module arguments for module 2, plus a gallery mode
    // value of 1.
    Bundle galleryArguments = ModuleFragment.newModuleArguments(2);
    galleryArguments.putInt("net.quaralio.android.GalleryMode", 1);
    galleryFragment.setArguments(galleryArguments);

    // This fragment listens to all three widgets, which is how their reports reach
    // onContentLoaded.
    teamsWidgetFragment.setTeamsListener(this);
    newsListFragment.setCallback(this);
    galleryFragment.setListener(this);

    // replace rather than add, so a recreated view swaps out any widgets already in those
    // containers instead of stacking new ones.
    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fl_news_container, newsListFragment,
        NewsListFragment.TAG);
    fragmentTransaction.replace(R.id.fl_teams_widget, teamsWidgetFragment,
        TeamsWidgetFragment.TAG);
    fragmentTransaction.replace(R.id.fl_gallery_container, galleryFragment,
        GalleryFragment.TAG);
    fragmentTransaction.commit();
    return rootView;
  }

  @Override public void onDestroyView() {

    // Cancelling the pending ticket request keeps its callback from calling getContext and
    // starting the service after the view is gone.
    if (uploadCall != null) {
      uploadCall.cancel();
    }

    super.onDestroyView();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @OnClick(R.id.ll_see_all_news_button) void seeAllNews() {
    Intent intent = new Intent(getContext(), NewsListActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.ll_see_all_photos_videos_button) void seeAllPhotosVideosClicked() {
    Intent intent = new Intent(getContext(), GalleryActivity.class);
    startActivity(intent);
  }

  // fieldId: 1 = teams, 2 = news, 3 = gallery
  @Override public void onContentLoaded(int numberToSave, int fieldId) {
    // A report that arrives before the view exists, or after it is gone, is ignored and does not
    // clear any flag.
    if (rootView == null) {
      return;
    }
    // Teams only clears its flag and changes no visibility. An unknown id clears nothing, but
    // completion is still checked below.
    switch (fieldId) {
      case 1:
        teamsLoaded = false;
        break;
      case 2:
        showNews(numberToSave);
        newsContainerLinearLayout.setVisibility(View.VISIBLE);
        newsLoaded = false;
        break;
      case 3:
        showGallery(numberToSave);
        galleryContainerLinearLayout.setVisibility(View.VISIBLE);
        galleryLoaded = false;
        break;
    }
    // Completion is checked after every report, so the report that clears the last flag is the one
    // that stops refreshing.
    showContentIfLoaded();
  }

  /**
   * Each Uri gets its own model and service start with the value 3 in place of the 2 used by
   * startUpload, and no ticket is attached. A single toast follows the loop, and it shows even for
   * an empty array.
   */
  @Override public void uploadFiles(int mediaType, Uri... data) {
    for (Uri fileUri : data) {
      final GalleryUploadModel model = new GalleryUploadModel(fileUri, 3, mediaType == 1);
      model.setAlbumId(ClubMembership.getClubId());

      Intent intent = new Intent(getContext(), GalleryUploaderService.class);
      intent.putExtra("net.quaralio.android.app.services.GalleryUploaderService.FILE_UPLOAD_GALLERY_MODEL_KEY",
          model);
      getContext().startService(intent);
    }
    showLongToast(R.string.uploading_image_has_started);
  }
}
