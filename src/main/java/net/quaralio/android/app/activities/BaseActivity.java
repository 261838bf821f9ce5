package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.navigation.NavigationView;

import app.consent.ConsentManager;
import app.ui.InflatedPopupWindow;
import app.util.AnalyticsTracker;
import app.util.ApiClient;
import app.util.AppVersionUtils;
import app.util.ColorPalette;
import app.util.ErrorDialogs;
import app.util.LoadingIndicator;
import app.util.StringUtils;
import app.util.TypefaceCache;
import app.util.ViewUtil;
import app.util.BadgeUtils;
import app.util.PaymentStatusUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.ServerConfig;
import net.quaralio.android.app.models.ErrorResponse;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.views.LoaderProgressDialog;
import net.quaralio.android.app.views.RibbonMenuView;
import net.quaralio.android.app.views.ValidationEditText;
import net.quaralio.android.framework.rest.core.Resource;

import retrofit2.Response;

/**
 * Base of the app's screens: binds the views of the subclass (through its _ViewBinding), sets up
 * the toolbar, the drawer and its buttons, the swipe refresh, the loading dialog and the error
 * dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String PRIVACY_POLICY_URL = "https://www.rosterhub.example/privacy";

    /**
     * Set when a screen was opened from My Teams and should go back to it by finishing.
     */
    public static boolean returnToMyTeams = false;

    /**
     * Set when the old team list (TeamMembershipsActivity) was the last screen left.
     */
    public static boolean isTMALast = false;
    /**
     * The older base's ribbon menu; the drawer replaced it, so it stays null here.
     */
    protected RibbonMenuView rbmView;

    protected Toolbar toolbar;
    protected DrawerLayout drawerLayout;
    protected NavigationView drawerNavigation;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView navDrawerVersion;
    protected FrameLayout advertisementContainerFrameLayout;

    protected Session session;
    /**
     * True when the screen edits something that it was handed, false when it creates one.
     */
    protected boolean isLoaded = false;
    protected LoaderProgressDialog progressDialog;

    private Unbinder unbinder;
    private boolean started = false;
    private boolean stopped = false;
    private boolean swipeEnabled = true;
    private final Handler handler = new Handler();

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                if (!swipeEnabled)
                    swipeRefreshLayout.setEnabled(true);
            }
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            showProgressDialogNow();
        }
    };

    /**
     * The name the screen is logged under, or null to log nothing.
     */
    protected String getScreenName() {
        return null;
    }

    protected void refreshData() {
    }

    /**
     * Called by a pull on the swipe refresh layout.
     */
    protected void onRefresh() {
        refreshData();
    }

    /**
     * Called when a request ends, whatever its result.
     */
    public void onPostRefresh() {
        stopRefreshing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = Session.getCurrentSession();
        progressDialog = new LoaderProgressDialog(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    protected void bindViews() {
        if (unbinder != null)
            unbinder.unbind();
        unbinder = ButterKnife.bind(this);

        setupToolbar();

        if (drawerNavigation != null)
            drawerNavigation.setNavigationItemSelectedListener(this);
        if (navDrawerVersion != null)
            navDrawerVersion.setText(AppVersionUtils.getAppVersionName(this));

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(ColorPalette.getColors());
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseActivity.this.onRefresh();
                }
            });
        }
    }

    /**
     * Makes the layout's toolbar the action bar, with a menu button when there is a drawer and an
     * up arrow otherwise. A window action bar gets the menu button only.
     */
    protected void setupToolbar() {
        if (toolbar != null && getSupportActionBar() == null)
            setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;
        if (drawerLayout != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        } else if (toolbar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String screenName = getScreenName();
        if (screenName != null)
            AnalyticsTracker.logScreenView(screenName, this);
    }

    @Override
    protected void onStop() {
        started = false;
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(progressRunnable);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START))
                    drawerLayout.closeDrawer(GravityCompat.START);
                else
                    drawerLayout.openDrawer(GravityCompat.START);
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Subclasses handle their own items first and pass the rest here, which closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        closeDrawer();
        return true;
    }

    /**
     * Brings the drawer in line with the current user: My Teams shows only to members of a team.
     */
    protected void updateNavigationMenu() {
        if (drawerNavigation == null || Session.getCurrentUser() == null)
            return;
        MenuItem myTeamsItem = drawerNavigation.getMenu().findItem(R.id.drawer_menu_my_teams);
        if (myTeamsItem != null)
            myTeamsItem.setVisible(Boolean.TRUE.equals(Session.getCurrentUser().getHasTeamMembership()));
    }

    private void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /* Drawer buttons */

    void openHelpCentre(View v) {
        closeDrawer();
        startActivity(new Intent(this, HelpQuestionsActivity.class));
    }

    void openPrivacyPolicy(View v) {
        closeDrawer();
        WebViewActivity.open(PRIVACY_POLICY_URL, this);
    }

    void manageConsent(View v) {
        closeDrawer();
        ConsentManager.getInstance().setActivity(this).showUi();
    }

    void confirmLogout(View v) {
        closeDrawer();
        new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Moves to the next server environment. The session of the old server is of no use there, so
     * the user logs in again.
     */
    void switchEnvironment(View v) {
        closeDrawer();
        int environment = ServerConfig.nextEnvironment();
        Toast.makeText(this, getString(R.string.environment_switched, environment, ServerConfig.getServerUrl()), Toast.LENGTH_LONG).show();
        logout();
    }

    void editUserProfile() {
        closeDrawer();
        Intent intent = new Intent(this, UserFormActivity.class);
        intent.putExtra("net.quaralio.android.User", Session.getCurrentUser());
        startActivity(intent);
    }

    /**
     * Ends the session and opens the login screen on a new task.
     */
    protected void logout() {
        Session.getCurrentSession().logout();
        ApiClient.reset();
        ((QuaralioApplication) getApplication()).initRequestManager();

        Intent intent = new Intent(this, LoginFormActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /* Action bar */

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    public void setTitleRes(int titleResId) {
        setActionBarTitle(getString(titleResId));
    }

    /**
     * With capitalize set, every word of the title starts with a capital.
     */
    public void setTitleResFormatted(int titleResId, boolean capitalize) {
        String title = getString(titleResId);
        setActionBarTitle(capitalize ? StringUtils.capitalizeWords(title) : title);
    }

    public void setActionBarTitleAndSubtitle(String title, String subtitle) {
        setActionBarTitle(title);
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * The older screens' team action bar: the team's name with the page's title below it.
     */
    public void setActionBarLayout(Team team, String subtitle, boolean hideAnimation) {
        setActionBarTitleAndSubtitle(team == null ? "" : team.getName(), subtitle);
    }

    public void setActionBarLayoutNonOrganise(Team team, String subtitle, boolean hideAnimation) {
        setActionBarLayout(team, subtitle, hideAnimation);
    }

    /**
     * An item of the older base's ribbon menu; the drawer replaced it, so nothing is done here.
     */
    public void RibbonMenuItemClick(int itemId) {
    }

    public boolean isPaymentEnabledInCountry(User user) {
        return user != null && PaymentStatusUtils.isSupportedCountry(user.getCountryCode());
    }

    public float convertDpToPixel(float dp, Context context) {
        return BadgeUtils.dpToPx(dp, context);
    }

    /**
     * The app logo at the right of the action bar, with the menu button for the drawer.
     */
    protected void setCustomTeamsActionBar() {
        setLogoActionBar(getLayoutInflater().inflate(R.layout.action_bar_quaralio_logo, null));
    }

    /**
     * The payments logo at the right of the action bar.
     */
    protected void setPaymentsActionBar() {
        View customView = getLayoutInflater().inflate(R.layout.custom_teams_action_bar_layout, null);
        customView.findViewById(R.id.logo).setBackgroundResource(R.drawable.payments_logo);
        customView.findViewById(R.id.arrow_new).setVisibility(View.GONE);
        setLogoActionBar(customView);
    }

    private void setLogoActionBar(View customView) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView, lp);
    }

    /* Swipe refresh */

    /**
     * The spinner shows only if the request takes longer than 900 ms.
     */
    protected void startRefreshDelayed() {
        handler.postDelayed(refreshRunnable, 900);
    }

    protected void stopRefreshing() {
        handler.removeCallbacks(refreshRunnable);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            if (!swipeEnabled)
                swipeRefreshLayout.setEnabled(false);
        }
    }

    protected void disableSwipeRefresh() {
        setSwipeRefreshEnabled(false);
    }

    protected void setSwipeRefreshEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(enabled);
    }

    /* Loading dialog */

    public void showProgressDialog() {
        showProgressDialogNow();
    }

    public void showProgressDialog(String message) {
        showProgressDialogNow();
    }

    public void showProgressDialogNow() {
        handler.removeCallbacks(progressRunnable);
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing())
            progressDialog.show();
    }

    /**
     * The dialog shows only if the request takes longer than half a second.
     */
    public void showProgressDialogAfterDelay() {
        handler.postDelayed(progressRunnable, 500);
    }

    public void hideProgressDialog() {
        handler.removeCallbacks(progressRunnable);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    /**
     * Shows that a request is under way; forms override it to busy their own views.
     */
    protected void showProgress() {
        showProgressDialogAfterDelay();
    }

    protected void hideProgress() {
        hideProgressDialog();
    }

    /**
     * Tells the caller that something changed here, so it reloads.
     */
    protected void markDataChanged() {
        setResult(RESULT_OK);
    }

    protected void hideLoadingIndicator() {
        LoadingIndicator.hide(this);
    }

    /* Error dialogs */

    /**
     * From onCreate on, but not while stopped: a dialog that onCreate asks for shows with the
     * screen.
     */
    private boolean canShowDialog() {
        return (started || !stopped) && !isFinishing();
    }

    /**
     * The server's message, or the text for the status when the body is HTML or has none.
     */
    protected String getErrorMessage(int httpStatusCode, String errorMessage) {
        if (errorMessage == null || errorMessage.startsWith("<!DOCTYPE html>") || errorMessage.contains("<html"))
            return ErrorDialogs.getHttpStatusMessage(this, httpStatusCode);
        try {
            String message = new ObjectMapper().readValue(errorMessage, ErrorResponse.class).toString();
            return ViewUtil.isEmpty(message) ? ErrorDialogs.getHttpStatusMessage(this, httpStatusCode) : message;
        } catch (IOException e) {
            // Not JSON: the server's message in plain text.
            return ViewUtil.isEmpty(errorMessage) ? ErrorDialogs.getHttpStatusMessage(this, httpStatusCode) : errorMessage;
        }
    }

    public void showErrorDialog(int httpStatusCode, String errorMessage) {
        if (canShowDialog())
            ErrorDialogs.showHttpErrorDialog(this, httpStatusCode, getErrorMessage(httpStatusCode, errorMessage)).show();
    }

    public void showAPIErrorAlert(int httpStatusCode, String errorMessage) {
        showErrorDialog(httpStatusCode, errorMessage);
    }

    public void showErrorMessageDialog(String message) {
        if (canShowDialog())
            ErrorDialogs.showErrorDialog(message, this).show();
    }

    protected void showResponseError(Response<?> response) {
        showErrorDialog(response.code(), StringUtils.readText(response.errorBody()));
    }

    protected void showResponseErrorWithListener(Response<?> response, DialogInterface.OnClickListener clickListener) {
        if (canShowDialog()) {
            String message = getErrorMessage(response.code(), StringUtils.readText(response.errorBody()));
            ErrorDialogs.showHttpErrorDialogWithListener(this, response.code(), message, clickListener).show();
        }
    }

    /**
     * A failed request: a timeout, no connection, or anything else.
     */
    public void showThrowableError(Throwable t) {
        showThrowableErrorWithListener(t, null);
    }

    protected void showThrowableErrorWithListener(Throwable t, DialogInterface.OnClickListener retryListener) {
        if (!canShowDialog())
            return;
        String message;
        if (t instanceof SocketTimeoutException)
            message = getString(R.string.timeout_erro);
        else if (t instanceof IOException)
            message = getString(R.string.connection_error) + getString(R.string.server_not_found) + ServerConfig.getServerUrl();
        else
            message = getString(R.string.smth_went_wrong);
        ErrorDialogs.buildErrorDialog(this, message, retryListener).show();
    }

    protected void handleFailure(Throwable t) {
        hideProgressDialog();
        stopRefreshing();
        showThrowableError(t);
    }

    public void showTimeoutError() {
        if (canShowDialog())
            ErrorDialogs.showTimeoutDialog(this).show();
    }

    public void showTimeoutErrorAlert() {
        showTimeoutError();
    }

    public void showConnectionError() {
        if (canShowDialog())
            ErrorDialogs.showNetworkErrorDialog(this).show();
    }

    public void showConnectionErrorAlert() {
        showConnectionError();
    }

    public void showUnexpectedResponseError(String content) {
        if (canShowDialog())
            ErrorDialogs.showUnexpectedResponseDialog(this, content).show();
    }

    public void showUnexpectedResponseErrorAlert(String content) {
        showUnexpectedResponseError(content);
    }

    /* Framework request callbacks, for screens that listen to a Resource */

    public void serverRequestSuccess(Resource resource) {
        hideProgressDialog();
        stopRefreshing();
    }

    public void serverRequestAPIErrorOccured(int statusCode, String errorMessage) {
        hideProgressDialog();
        stopRefreshing();
        showErrorDialog(statusCode, errorMessage);
    }

    public void serverRequestConnectionErrorOccured() {
        hideProgressDialog();
        stopRefreshing();
        showConnectionError();
    }

    public void serverRequestTimeoutErrorOccured() {
        hideProgressDialog();
        stopRefreshing();
        showTimeoutError();
    }

    public void requestGotUnexpectedResponse(String response) {
        hideProgressDialog();
        stopRefreshing();
        showUnexpectedResponseError(response);
    }

    public void serverRequestStarting() {
        startRefreshDelayed();
    }

    /* Views */

    protected void showToast(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(int messageResId) {
        showToast(messageResId);
    }

    /**
     * Validates every field, so each invalid one shows its error, and tells whether all passed.
     */
    protected boolean validateFields(ValidationEditText... fields) {
        boolean valid = true;
        for (ValidationEditText field : fields) {
            if (!field.validate()) {
                field.showError();
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Shows a layout in a popup the size of the screen.
     */
    protected void showSizedPopup(int layoutResId) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        new InflatedPopupWindow(this, layoutResId, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Loads assets/fonts/&lt;font&gt;.ttf, for example "HelveticaNeue Light".
     */
    protected void setFont(TextView textView, String font) {
        textView.setTypeface(TypefaceCache.getTypeface(this, "fonts/" + font + ".ttf"));
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Widens the touch area of a child of parent by extraPx on every side.
     */
    protected void expandTouchAreaOf(final View parent, final View child, final int extraPx) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                child.getHitRect(rect);
                rect.top -= extraPx;
                rect.left -= extraPx;
                rect.bottom += extraPx;
                rect.right += extraPx;
                parent.setTouchDelegate(new TouchDelegate(rect, child));
            }
        });
    }
}
