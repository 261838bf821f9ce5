/*
 * Shows one club news item passed in the launching intent. When the module context allows
 * settings, the menu offers edit, delete and a publish toggle. Loading, publishing, unpublishing
 * and deleting go through Retrofit calls. On success the in-memory news is updated, redrawn by
 * showNews and the menu title is refreshed. Publish, unpublish and delete also post a
 * NewsEventBusModel on the EventBus for other screens. Editing opens NewsFormActivity with request
 * code 31 and shows the item it returns. Every pending call is kept in a field so onDestroy can
 * cancel it, and each callback ignores failures of cancelled calls.
 */
package net.quaralio.android.app.activities.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.MediaHelper;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.activities.MediaPreviewActivity;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.club.News;
import net.quaralio.android.app.models.event_bus.NewsEventBusModel;
import net.quaralio.android.app.views.HTMLView;
import net.quaralio.android.app.views.NewsCategoriesView;

import app.session.ModuleContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailsActivity extends BaseActivity {
    private Call<News> deleteCall;
    /**
     * Stays null when the settings menu is not inflated, which is why updateMenuTitle checks it.
     */
    private MenuItem deactivateMenuItem;
    @BindView(R.id.tv_content)
    HTMLView contentHtmlView;
    @BindView(R.id.tv_headline)
    TextView headlineTextView;
    @BindView(R.id.cv_image_contaner)
    CardView imageContainer;
    /**
     * Decides both whether the settings menu is inflated and, through its premium state, whether
     * ads load.
     */
    private ModuleContext adsManager = new ModuleContext(2);
    private Call<News> loadCall;
    @BindView(R.id.ncv_categories)
    NewsCategoriesView newsCategoriesView;
    /**
     * Set from the intent in onCreate, then replaced by a load response or by an edit result.
     * Publish and unpublish change it in place.
     */
    private News news;
    @BindView(R.id.iv_image)
    ImageView newsImageView;
    private Call<Void> publishCall;
    @BindView(R.id.tv_published_time)
    TextView publishedTimeTextView;
    @BindView(R.id.tv_subheadline)
    TextView subheadlineTextView;
    private Call<Void> unpublishCall;
    @BindView(R.id.tv_will_be_published_at)
    TextView willBePublishedAtTextView;

    @Override
    protected String getScreenName() {
        return "Club News Details";
    }

    @Override
    public void refreshData() {
        // Needs this.news to be non-null. onCreate either sets it or throws.
        this.loadCall = ApiClient.getClubNewsApi().getNewsById(this.news.getId(), ClubMembership.getClubId());
        this.loadCall.enqueue(new Callback<News>() {
            @Override
            public void onFailure(Call<News> call, Throwable th) {
                // Failures are reported only when call.isCanceled() is false. Otherwise the refresh
                // indicator is not stopped by this callback.
                if (!call.isCanceled()) {
                    showThrowableError(th);
                    stopRefreshing();
                }
            }

            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                if (response.isSuccessful()) {
                    // The response body replaces the current news object. The menu title and the
                    // views are then redrawn from it.
                    news = response.body();
                    updateMenuTitle();
                    showNews(news);
                } else {
                    showResponseError(response);
                }
                // The refresh indicator stops for a successful response and for an error status
                // alike.
                stopRefreshing();
            }
        });
    }

    @OnClick(R.id.iv_image)
    void imageClicked() {
        Intent intent = new Intent(this, MediaPreviewActivity.class);
        // The image view sits inside imageContainer, which showNews hides when there is no first
        // image.
        intent.putExtra("net.quaralio.android.ImageUrl", this.news.returnFirstImage());
        intent.putExtra("net.quaralio.android.Title", getString(R.string.news));
        intent.putExtra("net.quaralio.android.HideActionBar", true);
        startActivity(intent);
    }

    private void togglePublished() {
        if (this.news != null) {
            // The current published flag picks the call: a published item is unpublished, and any
            // other item is published.
            if (this.news.isPublished()) {
                this.unpublishCall = ApiClient.getClubNewsApi().unpublish(this.news.getId(), ClubMembership.getClubId());
                this.unpublishCall.enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable th) {
                        // As with loading, a failure is silent when call.isCanceled() is true.
                        if (!call.isCanceled()) {
                            showThrowableError(th);
                        }
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            news.setPublished(false);
                            // The timestamp comes from the device clock, and toSeconds truncates
                            // it. For example, 5,999 ms becomes 5 s.
                            news.setPublishedAt(TimeUnit.MILLISECONDS.toSeconds(new Date().getTime()));
                            // Listeners are notified before this screen redraws, and they receive
                            // the same changed object.
                            broadcastUpdate(news);
                            updateMenuTitle();
                            showNews(news);
                            Toast.makeText(NewsDetailsActivity.this, R.string.successfully_unpublished_news, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showResponseError(response);
                    }
                });
                // This return keeps the publish branch below from also running.
                return;
            }
            this.publishCall = ApiClient.getClubNewsApi().publish(this.news.getId(), ClubMembership.getClubId());
            this.publishCall.enqueue(new Callback<Void>() {
                @Override
                public void onFailure(Call<Void> call, Throwable th) {
                    if (!call.isCanceled()) {
                        showThrowableError(th);
                    }
                }

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        news.setPublished(true);
                        news.setPublishedAt(TimeUnit.MILLISECONDS.toSeconds(new Date().getTime()));
                        broadcastUpdate(news);
                        updateMenuTitle();
                        showNews(news);
                        Toast.makeText(NewsDetailsActivity.this, R.string.successfully_published_news, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showResponseError(response);
                }
            });
        }
    }

    private void confirmDelete() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.ClubTheme_DialogDelete);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.you_are_about_to_delete_this_news);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The delete request is created only when the user confirms. The negative button
                // just dismisses the dialog.
                deleteCall = ApiClient.getClubNewsApi().delete(news.getId(), ClubMembership.getClubId());
                deleteCall.enqueue(new Callback<News>() {
                    @Override
                    public void onFailure(Call<News> call, Throwable th) {
                        if (!call.isCanceled()) {
                            showThrowableError(th);
                        }
                    }

                    @Override
                    public void onResponse(Call<News> call, Response<News> response) {
                        if (response.isSuccessful()) {
                            showToast(R.string.news_is_deleted);
                            // The ACTION_DELETE event carries the deleted news object, and the
                            // activity finishes right after posting it.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new NewsEventBusModel(NewsEventBusModel.ACTION_DELETE, news));
                            finish();
                            return;
                        }
                        showResponseError(response);
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void broadcastUpdate(News news) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NewsEventBusModel(NewsEventBusModel.ACTION_EDIT, news));
    }

    private void updateMenuTitle() {
        // Runs after the menu is created and after each load or toggle, so whichever of these
        // happens last sets the title.
        if (this.news != null && this.deactivateMenuItem != null) {
            if (this.news.isPublished()) {
                // A published item offers "deactivate" and an unpublished one offers "activate".
                this.deactivateMenuItem.setTitle(R.string.deactivate);
            } else {
                this.deactivateMenuItem.setTitle(R.string.activate);
            }
        }
    }

    private void showNews(News news) {
        this.headlineTextView.setText(news.getTitle());
        this.subheadlineTextView.setText(news.getHeadline());
        this.contentHtmlView.setHTML(news.getContent());
        // The card is hidden when there is no first image, and otherwise the image is loaded into
        // it and shown.
        if (news.returnFirstImage() == null) {
            this.imageContainer.setVisibility(View.GONE);
        } else {
            MediaHelper.loadImage2(this, news.returnFirstImage(), this.newsImageView);
            this.imageContainer.setVisibility(View.VISIBLE);
        }
        // Three cases: a published item shows the relative time of publishedAt; an unpublished
        // item without publishAt hides both time views; a scheduled item shows both views with
        // publishAt formatted in the club's time zone.
        if (news.isPublished()) {
            this.willBePublishedAtTextView.setVisibility(View.GONE);
            this.publishedTimeTextView.setVisibility(View.VISIBLE);
            this.publishedTimeTextView.setText(DateUtils.getRelativeTime(this, news.getPublishedAtInMilliseconds(), "EEE, dd MMM, yyyy @ hh:mm a", TimeZone.getTimeZone(ClubMembership.getCurrentClub().getTimeZoneName())));
        } else if (news.getPublishAt() == null) {
            this.willBePublishedAtTextView.setVisibility(View.GONE);
            this.publishedTimeTextView.setVisibility(View.GONE);
        } else {
            this.publishedTimeTextView.setVisibility(View.VISIBLE);
            this.willBePublishedAtTextView.setVisibility(View.VISIBLE);
            // publishAt is in seconds, so it is multiplied by 1000 for Date. For example, 90
            // becomes 90,000 ms.
            this.publishedTimeTextView.setText(DateUtils.formatDateInZone("EEE, dd MMM, yyyy @ hh:mm a", new Date(news.getPublishAt().longValue() * 1000), TimeZone.getTimeZone(ClubMembership.getCurrentClub().getTimeZoneName())));
        }
        this.newsCategoriesView.setCategories(news.getNewsCategories());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 31 matches the edit request. The returned intent's news replaces the current one
        // before the redraw.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            this.news = (News) intent.getParcelableExtra("net.quaralio.android.News");
            showNews(this.news);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        setActionBarTitle(getString(R.string.news));
        // Without the news extra the activity throws IllegalArgumentException, so every other
        // method can rely on news being set.
        if (getIntent().hasExtra("net.quaralio.android.News")) {
            this.news = (News) getIntent().getParcelableExtra("net.quaralio.android.News");
            showNews(this.news);
            return;
        }
        throw new IllegalArgumentException("EXTRA_NEWS is missing. You need to pass it.");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without settings access no menu is inflated, so delete, deactivate and edit are not
        // offered.
        if (this.adsManager.canAccessSettings()) {
            getMenuInflater().inflate(R.menu.menu_news_details, menu);
            this.deactivateMenuItem = menu.findItem(R.id.deactivate);
            updateMenuTitle();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Every call is cancelled before super.onDestroy, and the cancelled callbacks' onFailure
        // then shows nothing.
        if (this.publishCall != null) {
            this.publishCall.cancel();
        }
        if (this.unpublishCall != null) {
            this.unpublishCall.cancel();
        }
        if (this.deleteCall != null) {
            this.deleteCall.cancel();
        }
        if (this.loadCall != null) {
            this.loadCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.delete) {
            confirmDelete();
            return true;
        } else if (itemId == R.id.deactivate) {
            togglePublished();
            return true;
        } else if (itemId != R.id.edit) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            Intent intent = new Intent(this, NewsFormActivity.class);
            intent.putExtra("net.quaralio.android.News", this.news);
            startActivityForResult(intent, 31);
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whether the banner loads ads depends on the premium state from adsManager.
        AdManagerHelper.updateDefaultBanner(this, this.advertisementContainerFrameLayout, this.adsManager.getCurrentPremium().shouldLoadAds(), "app_news_details");
    }
}
