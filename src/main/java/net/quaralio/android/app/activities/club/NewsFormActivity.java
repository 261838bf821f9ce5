/*
 * Runs the form for creating a club news article or, when the intent carries a News parcel,
 * editing it. onCreate fills the form from that parcel, attaches text watchers and loads the
 * club's categories. Category picking goes out to SelectItemsActivity and returns through
 * onActivityResult, while one shared Calendar collects the optional publish date and time from two
 * pickers. Submitting validates, sends a create or update request, and on success posts an event,
 * returns or opens the saved news, and finishes. Both network calls are kept in fields so
 * onDestroy can cancel them.
 */
package net.quaralio.android.app.activities.club;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ApiClient;
import app.util.DateUtils;
import app.util.HtmlUtils;
import app.util.MediaHelper;
import app.util.StringUtils;
import app.util.ViewUtils;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.FileSelectionActivity;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.club.News;
import net.quaralio.android.app.models.club.NewsCategory;
import net.quaralio.android.app.models.event_bus.NewsEventBusModel;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFormActivity extends FileSelectionActivity {
    /**
     * submitAttempted switches the publish date and time check from on-submit only to live, after
     * every picker change.
     */
    private boolean timeSelected = false, dateSelected = false, submitAttempted = false;
    /**
     * Created lazily by whichever picker is opened first, and filled from publishAt when editing a
     * scheduled article.
     */
    private Calendar publishCalendar;
    private MenuItem confirmMenuItem;
    private Call<ArrayList<NewsCategory>> categoriesCall;
    private Call<News> saveCall;
    private List<NewsCategory> categories;
    private List<String> selectedCategoryNames;
    private List<Long> selectedCategoryIds;
    /**
     * Non-null only in edit mode, where it supplies the id for the update and the original HTML
     * content.
     */
    private News editingNews;
    private FormTextWatcher formTextWatcher;

    @BindView(R.id.iv_image)
    ImageView imageImageView;
    @BindView(R.id.rl_upload_photo_container)
    RelativeLayout uploadPhotoContainerRelativeLayout;
    @BindView(R.id.rl_image_container)
    RelativeLayout imageContainer;
    @BindView(R.id.tv_news_category_selected)
    TextView selectedCategoryTextView;
    @BindView(R.id.cb_publish_later)
    CheckBox publishLaterCheckBox;
    @BindView(R.id.tv_publish_time)
    TextView publishTimeTextView;
    @BindView(R.id.tv_publish_date)
    TextView publishDateTextView;
    @BindView(R.id.et_article_headline)
    ValidationEditText articleHeadlineValidationEditText;
    @BindView(R.id.et_article_subheadline)
    ValidationEditText articleSubheadlineValidationEditText;
    @BindView(R.id.et_article_content)
    ValidationEditText articleContentValidationEditText;
    @BindView(R.id.til_publish_later_container)
    TextInputLayout publishLaterContainerTextInputLayout;
    @BindView(R.id.v_overlay)
    View overlayView;
    @BindView(R.id.sv_main_container)
    ScrollView mainContainerScrollView;

    @Override
    protected String getScreenName() {
        // isLoaded is set in onCreate only when an existing article was passed in.
        if (isLoaded) return "Edit Club News";
        return "Create Club News";
    }

    @Override
    public void hideProgress() {
        // confirmMenuItem stays null until onCreateOptionsMenu runs, hence the null checks here
        // and in showProgress.
        if (confirmMenuItem != null) {
            confirmMenuItem.setActionView(null);
        }
        if (overlayView != null) overlayView.setVisibility(View.GONE);
    }

    public void showProgress() {
        // Replaces the confirm icon with a spinning progress view, and the overlay covers the form
        // while a save is running.
        if (confirmMenuItem != null) confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        if (overlayView != null) overlayView.setVisibility(View.VISIBLE);
    }

    private void enableConfirmMenuItem() {
        if (confirmMenuItem != null) {
            // Only acts when the item is disabled, so the icon is not reset on every keystroke.
            if (!confirmMenuItem.isEnabled()) {
                confirmMenuItem.setEnabled(true);
                confirmMenuItem.setIcon(R.drawable.ic_check_white);
            }
        }

    }

    @OnClick(R.id.tv_edit_photo)
    void editPhotoClicked() {
        showImageSourceChooser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32 is the request code used by selectCategoryClicked; other codes are left to the
        // superclass.
        if (requestCode == 32 && resultCode == RESULT_OK) {
            selectedCategoryNames = data.getStringArrayListExtra("selectedItems");
            // Names are mapped back to ids through the loaded categories list.
            selectedCategoryIds = getSelectedCategoryIds();
            updateCategorySummary();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_form);
        // The presence of this extra alone decides edit mode; populateForm runs before the text
        // watchers are attached, so filling the fields does not trigger enableConfirmMenuItem.
        if (getIntent().hasExtra("net.quaralio.android.News")) {
            editingNews = getIntent().getParcelableExtra("net.quaralio.android.News");
            isLoaded = true;
            populateForm(editingNews);
        }
        if (isLoaded) setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.edit_news)));
        else setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.add_club_news)));
        // Called directly so the container's visibility matches the checkbox state, including a
        // state set by populateForm.
        publishLaterClicked(publishLaterCheckBox, publishLaterCheckBox.isChecked());
        formTextWatcher = new FormTextWatcher();
        articleHeadlineValidationEditText.addTextChangedListener(formTextWatcher);
        articleSubheadlineValidationEditText.addTextChangedListener(formTextWatcher);
        articleContentValidationEditText.addTextChangedListener(formTextWatcher);
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // Assumes the confirm action is the first item in the inflated menu.
        confirmMenuItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancelled calls still reach onFailure, where isCanceled suppresses the error UI.
        if (saveCall != null) saveCall.cancel();
        if (categoriesCall != null) categoriesCall.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_confirm:
                submitNews();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.tv_publish_date)
    void publishDateClicked() {
        if (publishCalendar == null) publishCalendar = Calendar.getInstance();
        // Today at 00:00:00.000 is used as the minimum date, so today stays selectable but earlier
        // days do not.
        Calendar dateNow = Calendar.getInstance();
        dateNow.set(Calendar.HOUR_OF_DAY, 0);
        dateNow.set(Calendar.MINUTE, 0);
        dateNow.set(Calendar.SECOND, 0);
        dateNow.set(Calendar.MILLISECOND, 0);
        // The dialog opens on the date already held in publishCalendar, or today when none was
        // chosen.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                publishCalendar.set(Calendar.YEAR, year);
                publishCalendar.set(Calendar.MONTH, monthOfYear);
                publishCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Only the date fields change, so a time picked earlier is kept in the same
                // calendar.
                publishDateTextView.setText(DateUtils.formatDate("EEEE, dd MMM yyyy", publishCalendar.getTime()));
                dateSelected = true;
                // After a failed submit, each new pick re-runs the check so the error clears once
                // both values are set.
                if (submitAttempted) validatePublishDateTime();
            }
        }, publishCalendar.get(Calendar.YEAR), publishCalendar.get(Calendar.MONTH), publishCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(dateNow.getTimeInMillis());
        datePickerDialog.show();
    }

    @OnCheckedChanged(R.id.cb_publish_later)
    void publishLaterClicked(CheckBox buttonView, boolean isChecked) {
        if (isChecked) {
            publishLaterContainerTextInputLayout.setVisibility(View.VISIBLE);

            // Scroll to show the date and time picker
            // Let it post a bit to give the container time to show
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainContainerScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
        } else {
            publishLaterContainerTextInputLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_publish_time)
    void publishTimeClicked() {
        if (publishCalendar == null) publishCalendar = Calendar.getInstance();
        // The picker uses 24-hour mode when the device setting is on; for 14:05 the label shows
        // "14:05", otherwise "02:05 PM".
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                publishCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                publishCalendar.set(Calendar.MINUTE, minute);
                publishTimeTextView.setText(DateUtils.formatDate(DateFormat.is24HourFormat(NewsFormActivity.this) ? "HH:mm" : "hh:mm a", publishCalendar.getTime()));
                timeSelected = true;
                if (submitAttempted) validatePublishDateTime();
            }
        }, publishCalendar.get(Calendar.HOUR_OF_DAY), publishCalendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
        timePickerDialog.show();
    }

    @OnClick(R.id.ll_select_category_container)
    void selectCategoryClicked() {
        // Categories are null until loadCategories succeeds and may also arrive empty.
        if (categories == null || categories.size() == 0) {
            showToast(R.string.no_category_to_select);
            return;
        }
        Intent intent = new Intent(this, SelectItemsActivity.class);
        String[] dataArray = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            dataArray[i] = categories.get(i).getName();
        }
        // The picker gets every category name, allows several choices and returns them under
        // "selectedItems" to onActivityResult.
        intent.putExtra("multiSelect", true);
        intent.putExtra("required", true);
        intent.putExtra("title", getString(R.string.news_category));
        intent.putExtra("dataArray", dataArray);
        // The cast holds because selectedCategoryNames is only ever assigned an ArrayList in this
        // class.
        if (selectedCategoryNames != null) intent.putStringArrayListExtra("selectedItems", (ArrayList<String>) selectedCategoryNames);
        startActivityForResult(intent, 32);
    }

    @OnClick(R.id.rl_upload_photo_container)
    void uploadPhotoClicked() {
        showImageSourceChooser();
    }

    @Override
    public void onFilesPicked(int requestCode, Uri... files) {
        // Only the first picked file is previewed; the upload part is later built from
        // getSelectedFileUri.
        MediaHelper.loadImage(this, files[0], imageImageView);
        uploadPhotoContainerRelativeLayout.setVisibility(View.GONE);
        imageContainer.setVisibility(View.VISIBLE);
    }

    private String getArticleContent() {
        // In edit mode, if the user left the plain-text version of the original HTML unchanged,
        // the original HTML is sent so its markup survives; any edit sends the plain text as
        // typed.
        if (isLoaded && articleContentValidationEditText.getText().toString().equals(HtmlUtils.toPlainText(editingNews.getContent()))) {
            return editingNews.getContent();
        } else {
            return articleContentValidationEditText.getText().toString();
        }
    }

    private List<Long> getSelectedCategoryIds() {
        List<Long> selectedCategoryIds = new ArrayList<>();
        // The ids follow the order of the categories list, not the order of selection, and every
        // category whose name is selected is included, even when names repeat.
        for (NewsCategory category : categories) if (selectedCategoryNames.contains(category.getName())) selectedCategoryIds.add(category.getId());
        return selectedCategoryIds;
    }

    private RequestBody getPublishDate() {
        // Null when publishing immediately or when no picker was opened.
        if (!publishLaterCheckBox.isChecked()) return null;
        if (publishCalendar == null) return null;
        // The calendar is passed to DateUtils.toEpochSeconds together with the current club's time
        // zone.
        TimeZone clubTimeZone = TimeZone.getTimeZone(ClubMembership.getCurrentClub().getTimeZoneName());
        return ApiClient.getTextBody(DateUtils.toEpochSeconds(publishCalendar, clubTimeZone));
    }

    private boolean validatePublishDateTime() {
        if (publishLaterCheckBox.isChecked()) {
            // Both a date and a time must have been picked; choosing just one still fails.
            if (dateSelected && timeSelected) {
                publishLaterContainerTextInputLayout.setErrorEnabled(false);
                return true;
            }
            publishLaterContainerTextInputLayout.setError(getString(R.string.please_set_publish_time_and_date));
            return false;
        } else return true;
    }

    private void loadCategories() {
        // Stored so onDestroy can cancel it; each retry replaces it with a new call.
        categoriesCall = ApiClient.getClubNewsApi().getCategories(ClubMembership.getClubId());
        categoriesCall.enqueue(new Callback<ArrayList<NewsCategory>>() {
            @Override
            public void onFailure(Call<ArrayList<NewsCategory>> call, Throwable t) {
                if (!call.isCanceled()) showCategoriesLoadError();
            }

            @Override
            public void onResponse(Call<ArrayList<NewsCategory>> call, Response<ArrayList<NewsCategory>> response) {
                if (response.isSuccessful()) {
                    categories = response.body();
                    // An empty list just shows the no-category text and leaves any selection
                    // untouched.
                    if (categories.size() == 0) {
                        selectedCategoryTextView.setText(R.string.no_category_selected);
                    } else if (selectedCategoryNames == null) { //if has selected categories, keep selected
                        // select the club news category by default
                        selectedCategoryNames = new ArrayList<>();
                        selectedCategoryIds = new ArrayList<>();
                        for (NewsCategory category : categories) {
                            // Selects only the first category whose name matches the club news
                            // string, ignoring case; if none matches, the selection stays empty.
                            if (category.getName().equalsIgnoreCase(getString(R.string.club_news))) {
                                selectedCategoryNames.add(category.getName());
                                selectedCategoryIds.add(category.getId());
                                break;
                            }
                        }
                        updateCategorySummary();
                    }
                } else {
                    showCategoriesLoadError();
                }
            }
        });
    }

    private void updateCategorySummary() {
        // Up to two names are listed, e.g. "Club News, Events"; with three or more only the count
        // is shown, so three names give the count string with 3.
        if (selectedCategoryNames.size() <= 2) {
            selectedCategoryTextView.setText(StringUtils.join(selectedCategoryNames, ", "));
        } else {
            selectedCategoryTextView.setText(getString(R.string.number_categories_selected, selectedCategoryNames.size()));
        }
    }

    private void showCategoriesLoadError() {
        // The snackbar's retry action starts a new category request.
        ViewUtils.showRetrySnackbar(NewsFormActivity.this, mainContainerScrollView, R.string.failed_to_get_news_categories, R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
    }

    private void submitNews() {
        submitAttempted = true;
        // The field check runs before the publish check, and the ternary still calls
        // validatePublishDateTime, so both sets of errors show together instead of stopping at the
        // first failure.
        boolean valid = validateFields(articleHeadlineValidationEditText, articleSubheadlineValidationEditText, articleContentValidationEditText);
        if (validatePublishDateTime() ? valid : false) {
            showProgress();
            // Edit mode updates the article by editingNews's id; otherwise a new one is created,
            // with the same headline, subheadline, content, publish time, category ids and image
            // part.
            if (isLoaded) {
                saveCall = ApiClient.getClubNewsApi().update(editingNews.getId(),
                        ClubMembership.getClubId(),
                        ApiClient.getTextBody(articleHeadlineValidationEditText.getText().toString()),
                        ApiClient.getTextBody(articleSubheadlineValidationEditText.getText().toString()),
                        ApiClient.getTextBody(getArticleContent()),
                        getPublishDate(),
                        selectedCategoryIds,
                        ApiClient.buildImagePart(this, getSelectedFileUri(), "news[photo]"));
            } else {
                saveCall = ApiClient.getClubNewsApi().create(ClubMembership.getClubId(),
                        ApiClient.getTextBody(articleHeadlineValidationEditText.getText().toString()),
                        ApiClient.getTextBody(articleSubheadlineValidationEditText.getText().toString()),
                        ApiClient.getTextBody(getArticleContent()),
                        getPublishDate(),
                        selectedCategoryIds,
                        ApiClient.buildImagePart(this, getSelectedFileUri(), "news[photo]"));
            }
            saveCall.enqueue(new Callback<News>() {
                @Override
                public void onFailure(Call<News> call, Throwable t) {
                    hideProgress();
                    // The progress view is hidden even for a cancelled call, but no dialog is
                    // shown then.
                    if (!call.isCanceled()) showErrorMessageDialog(getString(R.string.undefined_error_happened));
                }

                @Override
                public void onResponse(Call<News> call, Response<News> response) {
                    hideProgress();
                    if (response.isSuccessful()) {
                        News news = response.body();
                        NewsEventBusModel newsEventBusModel = new NewsEventBusModel(news);
                        // When editing, the saved news goes back to the caller as the result; when
                        // creating, the details screen is opened for the new article.
                        if (isLoaded) {
                            Intent intent = new Intent();
                            intent.putExtra("net.quaralio.android.News", news);
                            setResult(RESULT_OK, intent);
                            newsEventBusModel.setAction(NewsEventBusModel.ACTION_EDIT);
                        }
                        else {
                            Intent intent = new Intent(NewsFormActivity.this, NewsDetailsActivity.class);
                            intent.putExtra("net.quaralio.android.News", news);
                            startActivity(intent);
                            newsEventBusModel.setAction(NewsEventBusModel.ACTION_CREATE);
                        }
                        // The event carries the saved news with an edit or create action for any
                        // subscribers, and the form then closes.
                        EventBus.getDefault().post(newsEventBusModel);
                        finish();
                    } else {
                        // Shows the HTTP status code together with the error body read as text.
                        showErrorDialog(response.code(), StringUtils.readText(response.errorBody()));
                    }
                }
            });
        }
    }

    private void populateForm(News news) {
        // Hint animation is turned off while text is set, so the floating labels do not animate
        // during filling.
        ViewUtils.setHintAnimationEnabled(false, articleHeadlineValidationEditText, articleSubheadlineValidationEditText, articleContentValidationEditText);
        articleHeadlineValidationEditText.setText(news.getTitle());
        // Puts the cursor at the end of the headline.
        articleHeadlineValidationEditText.setSelection(articleHeadlineValidationEditText.getText().length());
        articleSubheadlineValidationEditText.setText(news.getHeadline());
        // The content field holds plain text; getArticleContent compares against this same
        // conversion to decide whether to resend the HTML.
        articleContentValidationEditText.setText(HtmlUtils.toPlainText(news.getContent()));
        selectedCategoryNames = new ArrayList<>();
        selectedCategoryIds = new ArrayList<>();
        // The article's own categories become the selection, so loadCategories keeps them instead
        // of choosing the default.
        for (NewsCategory category : news.getNewsCategories()) {
            selectedCategoryNames.add(category.getName());
            selectedCategoryIds.add(category.getId());
        }
        updateCategorySummary();
        if (news.returnFirstImage() != null) {
            MediaHelper.loadImage(this, news.returnFirstImage(), imageImageView);
            uploadPhotoContainerRelativeLayout.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        }
        // Only an unpublished article with a scheduled time reopens with publish later checked.
        if (!news.isPublished() && news.getPublishAt() != null) {
            publishLaterCheckBox.setChecked(true);
            // publishAt is in seconds
            Date date = new Date(news.getPublishAt() * 1000);
            publishCalendar = Calendar.getInstance();
            publishCalendar.setTimeInMillis(date.getTime());
            // Both labels are formatted in the club's time zone rather than the device's.
            publishCalendar.setTimeZone(TimeZone.getTimeZone(ClubMembership.getCurrentClub().getTimeZoneName()));
            publishTimeTextView.setText(DateUtils.formatDateInZone(DateFormat.is24HourFormat(NewsFormActivity.this) ? "HH:mm" : "hh:mm a", publishCalendar.getTime(), TimeZone.getTimeZone(ClubMembership.getCurrentClub().getTimeZoneName())));
            publishDateTextView.setText(DateUtils.formatDateInZone("EEEE, dd MMM yyyy", date, TimeZone.getTimeZone(ClubMembership.getCurrentClub().getTimeZoneName())));
            // Both flags are set so a scheduled article passes validation without re-picking.
            dateSelected = true;
            timeSelected = true;
            ViewUtils.setHintAnimationEnabled(true, articleHeadlineValidationEditText, articleSubheadlineValidationEditText, articleContentValidationEditText);
        }
    }

    /**
     * Holds the time picker that the generated binding class assigns.
     */
    class DateAndTimePickerViewHolder {
        TimePicker timePicker;
    }

    /**
     * Shared by the headline, subheadline and content fields; only afterTextChanged acts, enabling
     * the confirm item after any edit.
     */
    private class FormTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            enableConfirmMenuItem();
        }
    }

}
