/*
 * Base for fragments, supplying shared UI plumbing: a swipe-to-refresh indicator driven by
 * server-request callbacks, a progress dialog, toasts, HTTP and network error dialogs, and action
 * bar setup. When a request starts, serverRequestStarting schedules refreshRunnable after 900 ms.
 * The success and error callbacks cancel it and hide the indicator, and the error callbacks also
 * show a dialog. The started flag and the activity field gate those dialogs, so they appear only
 * while the fragment is started and still holds its activity. The current team membership is saved
 * to the instance state bundle and restored from it, and subclasses hook in through onRefresh,
 * onDataRefresh and the unbinder they set.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.Unbinder;

import com.fasterxml.jackson.databind.ObjectMapper;

import app.ui.InflatedPopupWindow;
import app.util.ColorPalette;
import app.util.ErrorDialogs;
import app.util.StringUtils;
import app.util.ViewUtil;

import java.io.IOException;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.activities.PaymentsMAOActivity;
import net.quaralio.android.app.activities.PaymentsPayerActivity;
import net.quaralio.android.app.models.ErrorResponse;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.views.LoaderProgressDialog;
import net.quaralio.android.framework.rest.core.Resource;

import retrofit2.Response;

public abstract class BaseFragment extends Fragment {

    /**
     * Its text field is filled by BaseFragment$ActionBarHolder_ViewBinding from the tv_text view.
     */
    class ActionBarHolder {
        TextView text;
    }

    /**
     * Set in onAttach and again on every onResume, and cleared in onDestroyView; the error dialogs
     * check it before showing.
     */
    protected Activity activity;
    protected ImageView arrowView;
    protected Unbinder unbinder;
    @BindView(R.id.fl_advertisement_container)
    protected FrameLayout advertisementContainerFrameLayout;
    private Handler handler = new Handler();
    private Handler refreshHandler = new Handler();
    private LoaderProgressDialog progressDialog;
    @BindView(R.id.srl_refresh)
    protected SwipeRefreshLayout swipeRefreshLayout;
    private boolean hasPendingUpdate = false;
    /**
     * True only between onStart and onStop; every error dialog is skipped while it is false.
     */
    private boolean started = false;
    private boolean viewCreated = false;
    /**
     * Remembers the enabled state last asked for, so refreshRunnable can enable a disabled layout
     * while the indicator shows and stopRefreshing can disable it again.
     */
    private boolean swipeEnabled = true;


    public void onDataRefresh() {
    }

    /**
     * Called from the swipe listener that onStart installs, when the user pulls to refresh.
     */
    protected void onRefresh() {
    }

    /**
     * Runs 900 ms after startRefreshing. It turns the indicator on and enables the layout if swipe
     * was disabled; stopRefreshing reverses both.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                if (!swipeEnabled)
                    swipeRefreshLayout.setEnabled(true);
            }
        }
    };

    protected boolean isViewCreated() {
        return viewCreated;
    }

    public void disableRefresh() {
        setRefreshEnabled(false);
    }

    /**
     * Also cancels any pending dismissRunnable before closing a dialog that is showing.
     */
    protected void hideProgress() {
        handler.removeCallbacks(dismissRunnable);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        // The dialog exists only if onCreate had a context, and it is shown once while the
        // fragment is added; calls made while it is already showing do nothing.
        if (progressDialog != null && isAdded() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void enableRefresh() {
        setRefreshEnabled(true);
    }

    /**
     * An HTML body (a DOCTYPE prefix or an "<html" tag) means the server returned a page, so the
     * status text is used. Otherwise the body is parsed as JSON into ErrorResponse and its
     * toString is used. An empty result or a parse failure falls back to the status text. For
     * example, a 503 with an HTML body gives the 503 status message. errorMessage must be
     * non-null.
     */
    protected String getErrorMessage(int httpStatusCode, String errorMessage) {
        String message;
        if (errorMessage.startsWith("<!DOCTYPE html>") || errorMessage.contains("<html")) {
            message = ErrorDialogs.getHttpStatusMessage(getContext(), httpStatusCode);
        } else {
            try {
                ErrorResponse response = new ObjectMapper().readValue(errorMessage, ErrorResponse.class);
                message = response.toString();
                if (ViewUtil.isEmpty(message))
                    message = ErrorDialogs.getHttpStatusMessage(getContext(), httpStatusCode);
            } catch (IOException e) {
                e.printStackTrace();
                message = ErrorDialogs.getHttpStatusMessage(getContext(), httpStatusCode);
            }
        }
        return message;
    }

    /**
     * Cancelling the pending runnable means a request that finishes within 900 ms never shows the
     * indicator at all.
     */
    protected void stopRefreshing() {
        //reset handler
        refreshHandler.removeCallbacks(refreshRunnable);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            if (!swipeEnabled)
                swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * The older dashboard pages' team action bar, drawn by their host activity.
     */
    protected void setActionBarLayout(Team currentTeam, String string, boolean shoulHideAnimation) {
        ((BaseActivity) getActivity()).setActionBarLayout(currentTeam, string, shoulHideAnimation);
    }

    /**
     * Like setActionBarLayout, this needs the host to be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    protected void setActionBarLayoutNonOrganise(Team currentTeam, String string, boolean shoulHideAnimation) {
        ((BaseActivity) getActivity()).setActionBarLayoutNonOrganise(currentTeam, string, shoulHideAnimation);
    }

    /**
     * The action bar is taken from PaymentsMAOActivity or PaymentsPayerActivity, and the host must
     * be one of them, because supportActionBar is used without a null check. The custom layout
     * gets the payments logo and a menu icon as the home indicator. The arrow loops its translate
     * animation unless hideArrow is true, in which case it is hidden.
     */
    protected void setupActionBar(boolean hideArrow) {
        if (getActivity() != null) {
            ActionBar supportActionBar = null;
            if (getActivity() instanceof PaymentsMAOActivity)
                supportActionBar = ((PaymentsMAOActivity) getActivity()).getSupportActionBar();

            if (getActivity() instanceof PaymentsPayerActivity)
                supportActionBar = ((PaymentsPayerActivity) getActivity()).getSupportActionBar();

            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View customView = inflater.inflate(R.layout.custom_teams_action_bar_layout, null);
            supportActionBar.setTitle("");

            final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            supportActionBar.setDisplayShowCustomEnabled(true);
            ImageView logoBackground = (ImageView) customView.findViewById(R.id.logo);
            logoBackground.setBackgroundResource(R.drawable.payments_logo);
            supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu));
            supportActionBar.setCustomView(customView, lp);
            arrowView = (ImageView) customView.findViewById(R.id.arrow_new);
            if (!hideArrow) {
                //Set onAnimationEnd so that it loops continuously
                final Animation animateTranslate = AnimationUtils.loadAnimation(getContext(), R.anim.translate_empty_state);
                animateTranslate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each pass loads a fresh animation and reuses this listener, so the loop
                        // lasts while arrowView keeps receiving the callbacks and the fragment is added.
                        if (!isAdded())
                            return;
                        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.translate_empty_state);
                        animation1.setAnimationListener(this);
                        arrowView.startAnimation(animation1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Starts the first pass; each later pass is chained from onAnimationEnd.
                arrowView.startAnimation(animateTranslate);

            } else if (arrowView != null) {
                arrowView.setVisibility(View.GONE);
            }
            supportActionBar.setCustomView(customView, lp);
        }

    }

    /**
     * Loads assets/fonts/<font>.ttf; for example, a font of "Roboto" becomes "fonts/Roboto.ttf". A
     * new Typeface is created on every call.
     */
    protected void applyFont(TextView textView, String font) {
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + font + ".ttf"));

    }

    /**
     * The flag is stored even before swipeRefreshLayout is bound, but it reaches the view only
     * when the layout exists at call time.
     */
    public void setRefreshEnabled(boolean flag) {
        swipeEnabled = flag;
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(flag);
    }


    /**
     * If the fragment is not attached, added and started, the error is dropped without any dialog.
     */
    protected void showError(int httpStatusCode, String errorMessage) {
        if (activity != null && isAdded() && started) {
            String message = getErrorMessage(httpStatusCode, errorMessage);
            ErrorDialogs.showHttpErrorDialog(activity, httpStatusCode, message).show();
        }
    }

    protected void showResponseError(Response<?> rootResponse) {
        // The error body is read as text and parsed by getErrorMessage using the response's HTTP
        // code.
        showError(rootResponse.code(), StringUtils.readText(rootResponse.errorBody()));
    }

    protected void showConnectionError() {
        if (activity != null && isAdded() && started)
            ErrorDialogs.showNetworkErrorDialog(activity).show();
    }

    protected void showMessage(String mesage) {
        if (getContext() != null && isAdded() && started)
            ErrorDialogs.showErrorDialog(mesage, getContext()).show();
    }

    protected void showGenericError() {
        if (activity != null && isAdded() && started)
            ErrorDialogs.showErrorDialog(getString(R.string.smth_went_wrong), activity).show();
    }

    protected void showThrowableError(Throwable t) {
        if (activity != null && isAdded() && started)
            ErrorDialogs.showErrorDialog(getString(R.string.smth_went_wrong), getContext()).show();
        t.getMessage();
    }

    /**
     * Reads the display metrics from the window manager and passes them to InflatedPopupWindow,
     * together with the layout and the animation flag.
     */
    protected void showDialog(int layoutResId, boolean isAnimated) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int pickerWidth = displaymetrics.heightPixels;
        int pickerHeight = displaymetrics.widthPixels;
        InflatedPopupWindow inflatedPopupWindow = new InflatedPopupWindow(getActivity(), layoutResId, pickerHeight, pickerWidth, isAnimated);
    }


    private Runnable dismissRunnable;

    protected void showLongToast(int messageId) {
        if (isAdded())
            Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(String message) {
        if (isAdded())
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void startRefreshing() {
        // The 900 ms delay keeps short requests from flashing the indicator, as long as
        // stopRefreshing runs first.
        refreshHandler.postDelayed(refreshRunnable, 900);
    }

    protected void showShortToast(int messageId) {
        if (isAdded())
            Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(String message) {
        if (isAdded())
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showTimeoutError() {
        if (activity != null && isAdded() && started)
            ErrorDialogs.showTimeoutDialog(activity).show();
    }

    protected void showUnexpectedResponse(String content) {
        if (activity != null && isAdded() && started)
            ErrorDialogs.showUnexpectedResponseDialog(activity, content).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    /**
     * Each server error callback shows its own dialog and then stops the refresh indicator; the
     * success callback only stops it.
     */
    public void requestGotUnexpectedResponse(String response) {
        showUnexpectedResponse(response);
        stopRefreshing();
    }

    public void serverRequestAPIErrorOccured(int httpStatusCode, String errorMessage) {
        showError(httpStatusCode, errorMessage);
        stopRefreshing();
    }

    public void serverRequestConnectionErrorOccured() {
        showConnectionError();
        stopRefreshing();
    }

    /**
     * Pairs with the stopRefreshing calls in the success and error callbacks below.
     */
    public void serverRequestStarting() {
        startRefreshing();
    }

    public void serverRequestSuccess(Resource resource) {
        stopRefreshing();
    }

    public void serverRequestTimeoutErrorOccured() {
        showTimeoutError();
        stopRefreshing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static membership is restored from the bundle only when it has been lost and a saved
        // one exists under "current_membership".
        if (TeamMembership.getCurrentMembership() == null) {
            if (savedInstanceState != null)
                if (savedInstanceState.getSerializable("current_membership") != null)
                    TeamMembership.setCurrentMembership((TeamMembership) savedInstanceState.getSerializable("current_membership"));
        }
        // Without a context no progress dialog is created, and showProgressDialog then does
        // nothing.
        if (getContext() != null)
            progressDialog = new LoaderProgressDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing activity suppresses the error dialogs until onResume sets it again. Unbinding
        // nulls the bound views, which the refresh code checks for.
        activity = null;
        viewCreated = false;
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the reference that onDestroyView cleared.
        activity = getActivity();
        activity = getActivity();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads.
        if (TeamMembership.getCurrentMembership() != null)
            outState.putSerializable("current_membership", TeamMembership.getCurrentMembership());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // The colours and the listener are applied on each start, but only when the layout has
        // been bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(ColorPalette.getColors());
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseFragment.this.onRefresh();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until the next onStart, the error dialogs are skipped.
        started = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset to false in onDestroyView; subclasses read it through isViewCreated.
        viewCreated = true;
    }
}
