/*
 * Collects card details for one owed payment and charges it through Stripe and the app's member
 * payments API. onCreate reads the OwedPayment from the launching intent, then prepares the card
 * widget, the 3DS2 settings and a custom action bar that shows the amount. The pay button starts
 * startPaymentCheck, which asks the server whether the payment is locked or already paid, then
 * builds a Stripe payment method and submits it via submitPayment. When the server asks for extra
 * authentication, Stripe handles it and the outcome returns through onActivityResult, which
 * confirms success with the server. The processing flag, set only through setLoading, blocks a
 * second submission while one is running.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputListener;
import com.stripe.android.view.CardInputWidget;

import app.util.ApiClient;
import app.util.CrashLogger;

import net.quaralio.android.R;
import net.quaralio.android.app.ServerConfig;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.models.OwedPayment;
import net.quaralio.android.app.models.PaymentCheckModel;
import net.quaralio.android.app.models.PaymentResponse;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.Resource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class PayFormActivity extends BaseActivity {

    /**
     * Null until initStripeWithKey first runs, which happens on a pay attempt or on an activity
     * result; each call replaces the instance, so the key used last decides which account later
     * Stripe calls talk to.
     */
    private Stripe stripe;
    private TypefaceTextView payButton;
    /**
     * Read from the intent extras in onCreate; the later methods dereference it without checks,
     * relying on onCreate finishing early when it is missing.
     */
    private OwedPayment payment;
    private CardInputWidget cardInput;
    /**
     * Mirrors the loading state and is written only by setLoading; startPaymentCheck ignores taps
     * while it is true.
     */
    private boolean processing = false;

    /**
     * Reads the card from the widget, which yields null params when the input is incomplete or
     * invalid, and sends that straight to the failure path. A created payment method's id goes to
     * submitPayment; a Stripe error is shown and the loading state ends so the user can retry.
     */
    private void createPaymentMethod() {
        PaymentMethodCreateParams params = cardInput.getPaymentMethodCreateParams();

        if (params == null) {
            notifyPaymentFailed();
            return;
        }
        stripe.createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
            @Override
            public void onSuccess(PaymentMethod result) {
                String paymentMethodId = result.id;
                submitPayment(paymentMethodId);
            }

            @Override
            public void onError(Exception e) {
                showErrorMessageDialog(e.getMessage());
                setLoading(false);
            }
        });
    }

    /**
     * Tells the app server that a payment intent reached Succeeded on Stripe's side; only a
     * successful server response counts as a completed payment, any other status is reported as
     * failed.
     */
    private void confirmPaymentIntent(final String paymentIntentId) {
        ApiClient.getMemberPaymentsApi().confirm(paymentIntentId).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showConnectionError();
                // End the loading state so the user is not left waiting
                runOnUiThread(() -> setLoading(false));
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    notifyPaymentSuccess();
                } else {
                    notifyPaymentFailed();
                }
            }
        });
    }

    /**
     * Chooses the text by the intent's last payment error: the authentication failure code gets a
     * fixed retry message, any other error shows its own message, and no error at all gets a
     * generic message.
     */
    private String getPaymentErrorMessage(PaymentIntent paymentIntent) {
        if (paymentIntent.getLastPaymentError() != null && paymentIntent.getLastPaymentError().getCode() != null
                && paymentIntent.getLastPaymentError().getCode().equals("payment_intent_authentication_failure")) {
            return "Unable to authenticate this card, please try again.";
        }else if(paymentIntent.getLastPaymentError() != null){
            return "Payment failed: " + paymentIntent.getLastPaymentError().getMessage();
        } else {
            return "Payment failed. Please try again";
        }
    }

    @Deprecated
    public String getPlaceholder() {
        return "";
    }

    /**
     * Replaces the default title with a centred custom view holding the payment title, the amount,
     * and the back and pay buttons. The pay button starts disabled and is enabled by the card
     * listener once a complete card is entered.
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.pay_form_action_bar, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);

        TypefaceTextView titleTextView = mCustomView.findViewById(R.id.tv_title);
        titleTextView.setText(payment.getTitle());

        payButton = mCustomView.findViewById(R.id.payBnt);
        ImageView backButton = mCustomView.findViewById(R.id.backBtn);
        payButton.setEnabled(false);

        // The touch areas of both small buttons are enlarged within the custom view so they are
        // easier to tap.
        expandTouchAreaOf(mCustomView, payButton, 100);
        expandTouchAreaOf(mCustomView, backButton, 100);

        // Finds the variant whose id equals the selected variant id; the last match wins and index
        // 0 is used if none matches. Example: variant ids 3, 7, 9 with selected id 7 give index 1.
        int selectedAmountIndex = 0;
        for (int i = 0; i < payment.getPaymentVariants().length; i++){
            if(payment.getPaymentVariants()[i].getId() == payment.getPaymentVariant()){
                selectedAmountIndex = i;
            }
        }

        TypefaceTextView amount = mCustomView.findViewById(R.id.amount);
        // For subscription payments the label shows one instalment, the one-time total divided by
        // the number of payments: a total of "120.00" over 3 payments shows 40.00. Both branches
        // format to two decimals with the device's default locale.
        if (payment.isPayWithSubscription()) {
            double i = Double.parseDouble(payment.getPaymentVariants()[selectedAmountIndex].getFinalOneTimePayAmount());
            double x = payment.getNumSubscriptionPayments();
            amount.setText(getString(R.string.amount_label)+payment.getCurrencySymbol()+String.format("%.2f", i/x));
        } else {
            amount.setText(getString(R.string.amount_label)+payment.getCurrencySymbol()+String.format("%.2f", Double.parseDouble(payment.getPaymentVariants()[selectedAmountIndex].getFinalOneTimePayAmount())));
        }

        backButton.setOnClickListener(v -> onBackClicked(v));
        payButton.setOnClickListener(v -> onPayClicked(v));
        // With true this only switches the window to resize mode so the card field stays visible
        // above the keyboard; it does not open the keyboard.
        setKeyboardVisible(true);
    }

    /**
     * Disables the postal code field and sets the card hint. Completing the card is the only input
     * event handled; setLoading(false) also re-enables the button.
     */
    private void setupCardInput() {
        cardInput = findViewById(R.id.credit_card_view);
        cardInput.setPostalCodeEnabled(false);
        cardInput.setCardHint(getString(R.string.card_number));
        cardInput.setCardInputListener(new CardInputListener() {
            @Override
            public void onFocusChange(@NonNull CardInputListener.FocusField focusField) {

            }
            @Override
            public void onCardComplete() {
                // payButton is assigned in setupActionBar, which onCreate runs after this method;
                // the listener only fires on later user input, so the field is set by then.
                payButton.setEnabled(true);
            }
            @Override
            public void onExpirationComplete() {

            }

            @Override
            public void onCvcComplete() {

            }
        });
    }

    /**
     * Subscription payments use the publishable key from ServerConfig; one-time payments use the
     * merchant account's own key carried on the payment.
     */
    private void initStripeForPayment(Context context){
        if(payment != null && payment.isPayWithSubscription()){
            initStripeWithKey(context, ServerConfig.getPublishableKey());
        }else{
            initStripeWithKey(context, payment.merchantAccountPublishableKey);
        }
    }

    /**
     * Sets the library-wide 3DS2 challenge settings: a label font size of 12 and a timeout value
     * of 5. onCreate runs this before any payment can start, so every authentication uses it.
     */
    private void configure3ds2(){
        PaymentAuthConfig.Stripe3ds2LabelCustomization labelCustomization = new PaymentAuthConfig.Stripe3ds2LabelCustomization.Builder()
                .setTextFontSize(12)
                .build();

        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization = new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder()
                .setLabelCustomization(labelCustomization)
                .build();

        PaymentAuthConfig.Stripe3ds2Config stripe3ds2Config =
                new PaymentAuthConfig.Stripe3ds2Config.Builder()
                        .setTimeout(5)
                        .setUiCustomization(uiCustomization)
                        .build();

        PaymentAuthConfig.init(new PaymentAuthConfig.Builder()
                .set3ds2Config(stripe3ds2Config)
                .build());
    }

    /**
     * Sets the global PaymentConfiguration and creates a new Stripe client with the same key; it
     * also looks up the card widget again so cardInput is set whenever a client exists.
     */
    private void initStripeWithKey(Context context, String apiKey){
        cardInput = findViewById(R.id.credit_card_view);
        PaymentConfiguration.init(context, apiKey);
        stripe = new Stripe(this, apiKey);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onPayClicked(View v) {
        startPaymentCheck();
    }

    /**
     * Success ends loading, shows a toast and closes the screen.
     */
    private void onPaymentSucceeded() {
        setLoading(false);
        showToast(R.string.payment_succeessful);
        finish();
    }

    /**
     * Failure keeps the screen open with loading ended, so the same card form can be submitted
     * again.
     */
    private void onPaymentFailed() {
        setLoading(false);
        showToast(R.string.payment_failed);
    }

    /**
     * Sends the Stripe payment method id to the subscription or one-time endpoint according to the
     * payment's flag. The two endpoints take the variant and the platform version in different
     * argument positions.
     */
    private void submitPayment(String payMethodID) {
        final String platformVersion = QuaralioApplication.getPlatformVersion();
        Call<PaymentResponse> call = (payment.isPayWithSubscription()) ?
                ApiClient.getMemberPaymentsApi().makeSubscriptionPayment(payment.getTeamMemberPaymentId(), payMethodID, payment.getPaymentVariant(), platformVersion)
                :
                ApiClient.getMemberPaymentsApi().makePayment(payment.getTeamMemberPaymentId(), payMethodID, platformVersion, payment.getPaymentVariant());

        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                showErrorMessageDialog(t.getMessage());
                setLoading(false);
            }

            @Override
            public void onResponse(Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                // A successful response either needs an extra step, passed to Stripe with the
                // client secret so its result comes back in onActivityResult, or means the charge
                // is done. A null body throws inside the try and is logged and reported as a
                // failure.
                if (response.isSuccessful()) {
                    try {
                        PaymentResponse paymentResponse = response.body();
                        if (paymentResponse.requiresAction) {
                            runOnUiThread(() -> handleNextAction(paymentResponse));
                        } else {
                            notifyPaymentSuccess();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                        notifyPaymentFailed();
                    }
                } else {
                    // The failure is reported first; afterwards the "error" field of a JSON error
                    // body is logged, and a body that can't be read or parsed is only printed.
                    notifyPaymentFailed();
                    try {
                        String responseString = response.errorBody().string();
                        try {
                            final JSONObject obj = new JSONObject(responseString);
                            String error = obj.getString("error");
                            CrashLogger.logMessage(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Switches the client to the merchant key regardless of the subscription flag, so the
            // next action and the result handling in onActivityResult use that account.
            private void handleNextAction(PaymentResponse paymentResponse) {
                initStripeWithKey(PayFormActivity.this, payment.merchantAccountPublishableKey);
                stripe.handleNextActionForPayment(PayFormActivity.this, paymentResponse.clientSecret);
            }
        });
    }

    /**
     * Runs on each pay tap. Loading is set before any request, which both shows progress and makes
     * repeated taps return early. The check carries the user, the member payment and the event
     * ids; the listener is added before getFull starts the request, and only a clean answer leads
     * to createPaymentMethod.
     */
    private void startPaymentCheck(){
        if(processing){
            return;
        }
        setLoading(true);
        initStripeForPayment(PayFormActivity.this);

        PaymentCheckModel paymentCheck = new PaymentCheckModel();
        paymentCheck.setUserId(Session.getCurrentSession().getUserId());
        paymentCheck.setMemberPaymentId(payment.getTeamMemberPaymentId());
        paymentCheck.setPaymentEventId(payment.getId());
        paymentCheck.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void serverRequestStarting() {

            }

            @Override
            public void serverRequestSuccess(Resource result) {

                // Checks are ordered: server-reported errors first, then a lock held by another
                // user, then an existing payment (a null paid flag counts as unpaid); each stop
                // shows a dialog and ends loading.
                if (!result.getErrors().isEmpty()) {
                    showErrorMessageDialog(result.getErrors().get(0));
                    setLoading(false);
                } else {
                    if (paymentCheck.isPaymentLocked()) {
                        showErrorMessageDialog(getResources().getString(R.string.payment_check_failed_label)+" "+paymentCheck.getPaymentLockedByUser());
                        setLoading(false);
                    } else if(paymentCheck.isPaymentPaid() != null && paymentCheck.isPaymentPaid()) {
                        showErrorMessageDialog(getResources().getString(R.string.payment_paid_by)+" "+paymentCheck.getPaymentPaidByUser());
                        setLoading(false);
                    } else {
                        createPaymentMethod();
                    }
                }
            }
            @Override
            public void serverRequestConnectionErrorOccured() {
                setLoading(false);
                showConnectionError();
            }
            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String message) {
                setLoading(false);
                showErrorDialog(statusCode, message);
            }
            @Override
            public void serverRequestTimeoutErrorOccured() {
                setLoading(false);
                showTimeoutError();
            }
            @Override
            public void requestGotUnexpectedResponse(String responseBody) {
                setLoading(false);
                showErrorMessageDialog(responseBody);
            }
        });
        paymentCheck.getFull();
    }

    /**
     * Both notify methods post to the UI thread so they can be called from any callback.
     */
    private void notifyPaymentSuccess() {
        runOnUiThread(this::onPaymentSucceeded);
    }

    private void notifyPaymentFailed() {
        runOnUiThread(this::onPaymentFailed);
    }

    /**
     * Hiding uses the card number field's window token; showing only changes the soft input mode.
     */
    private void setKeyboardVisible(boolean visible) {
        EditText cardNumber = (EditText)findViewById(R.id.card_number_field);
        if (!visible) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cardNumber.getWindowToken(), 0);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * While loading, the pay button is disabled and the progress dialog can't be cancelled, so the
     * user can't leave a charge half-finished from the dialog; ending loading reverses all three
     * and clears processing.
     */
    private void setLoading(boolean loading) {
        processing = loading;
        if (loading) {
            payButton.setEnabled(false);
            progressDialog.setCancelable(false);
           showProgressDialogAfterDelay();
        } else {
            progressDialog.setCancelable(true);
            hideProgressDialog();
            payButton.setEnabled(true);
        }
    }

    /**
     * A touch that starts outside the focused text field clears its focus and hides the keyboard;
     * the event is still passed on, so the tapped view handles it normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives the outcome of Stripe's authentication step. If the client is still null here it is
     * rebuilt with the merchant key before the result is read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (stripe == null) {
            initStripeWithKey(this, payment.merchantAccountPublishableKey);
        }
        stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(@NonNull PaymentIntentResult result) {
                final PaymentIntent paymentIntent = result.getIntent();
                final StripeIntent.Status status = paymentIntent.getStatus();
                // Succeeded goes to the server for confirmation; RequiresPaymentMethod shows the
                // reason and clears the card for re-entry; RequiresConfirmation confirms again
                // with the card still in the widget, whose result returns to this method; any
                // other status is a failure.
                if (status == StripeIntent.Status.Succeeded) {
                    confirmPaymentIntent(paymentIntent.getId());
                } else if(status == StripeIntent.Status.RequiresPaymentMethod) {
                    String errorMessage = getPaymentErrorMessage(paymentIntent);
                    showErrorMessageDialog(errorMessage);
                    setLoading(false);
                    cardInput.clear();
                } else if(status == StripeIntent.Status.RequiresConfirmation) {
                    final PaymentMethodCreateParams params = cardInput.getPaymentMethodCreateParams();
                    final String clientSecret = paymentIntent.getClientSecret();
                    // Without readable card params or a client secret the intent can't be
                    // confirmed, so it is treated as a failed payment.
                    if (params != null && clientSecret != null) {
                        ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(params, clientSecret);
                        stripe.confirmPayment(PayFormActivity.this, confirmParams);
                    } else {
                        notifyPaymentFailed();
                    }
                } else {
                    notifyPaymentFailed();
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                showErrorMessageDialog(e.getMessage());
                setLoading(false);
                e.printStackTrace();
            }
        });
    }

    /**
     * When a hardware keyboard is present, the centring rule is removed from the form's parent
     * layout; passing 0 to addRule clears that rule.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
            RelativeLayout.LayoutParams layout_description = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            layout_description.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            parent.setLayoutParams(layout_description);
        }
    }

    /**
     * Without a payment extra the screen shows an error, closes and logs the case before any setup
     * runs. Otherwise setupCardInput runs before setupActionBar, and the 3DS2 settings are in
     * place before the user can pay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_form_layout);
        if (getIntent().getExtras() == null || getIntent().getExtras().get("payment") == null) {
            showToast(R.string.something_went_wrong_please_try_again);
            finish();
            CrashLogger.logMessage("Payment null in PayFormActivity");
            return;
        }
        payment = (OwedPayment) getIntent().getExtras().get("payment");

        setupCardInput();
        configure3ds2();
        setupActionBar();
    }
}
