/*
 * Builds a payment request form that either creates a new payment or edits one passed in the
 * launching intent's "payment" extra. A list view shows payment variants through the inner
 * adapter; an inflated header holds the title, amount, team, event and explanation controls, and a
 * footer holds form attachment, collection fee, installments, due date and add-variant controls.
 * onCreate wires the toggles and, for a new payment, loads team memberships and then forms info
 * one after the other; picker activities report back through onActivityResult with request codes
 * 5, 25, 26 and 27. The confirm menu item runs submit, which copies widget state into the payment
 * through validatePayment and sends it only when no error line was appended. The due date lives in
 * static fields that the static date picker fragment writes and onCreate resets.
 */
package net.quaralio.android.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import net.quaralio.android.R;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.MAOFormsInfo;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.PaymentVariant;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

import app.util.DateTimeUtils;

public class PaymentFormActivity extends BaseActivity {

    /**
     * Payment being built or edited; onCreate either takes it from the intent extra or creates an
     * empty one, and validatePayment and onActivityResult write widget choices into it.
     */
    private MAOPayments payment;
    /**
     * Stays null until the forms info request succeeds, which only happens for new payments, so
     * the event toggle listener checks for null before reading it.
     */
    private MAOFormsInfo formsInfo;
    /**
     * Teams the user may link; only created and filled for a new payment, after the membership
     * request succeeds and the permission filter keeps matching members.
     */
    private ArrayList<TeamMembership> teamMemberships;
    private ListView listView;
    /**
     * Static so the static DueDatePickerFragment can write it; onCreate resets it to null because
     * a static value outlives the activity instance.
     */
    private static String dueDateIso;
    /**
     * Chosen due date as a Date; validatePayment only sends a due date when both this and
     * dueDateIso are set.
     */
    private static Date dueDate;
    private EditText amountInput;
    /**
     * The list the adapter actually reads, through this field rather than its constructor
     * argument, so reassigning it in the toggle listener changes what the list shows.
     */
    private ArrayList<PaymentVariant> variants;

    private View headerView = null;
    private View footerView = null;
    /**
     * Result of the last needsInstallments check, refreshed by updateInstallmentOptions.
     */
    private boolean installmentsAllowed = false;

    private SwitchCompat multiplePaymentsToggle;
    private PaymentVariantAdapter variantAdapter;
    /**
     * True when a payment came in through the intent; it picks PUT over POST, skips the due date
     * requirement and changes how deletions are tracked.
     */
    private boolean editMode;
    private ResourceCollection<TeamMembership> teamMembershipCollection;
    /**
     * Null until a month count comes back with request code 5; in edit mode the stored count is
     * only shown as text, so unless re-picked validatePayment leaves the payment's count
     * untouched.
     */
    private Integer numSubscriptionPayments;
    /**
     * Every variant that should reach the server; variants missing from the shown list are flagged
     * for destruction in validatePayment instead of being dropped.
     */
    private ArrayList<PaymentVariant> variantsBackup;
    /**
     * Holds variants deleted while multiple mode was on, moved here when the toggle is switched
     * off and added back to the backup when it is switched on again.
     */
    private ArrayList<PaymentVariant> removedVariants = new ArrayList<PaymentVariant>();
    /**
     * First item of the confirm menu; its action view is swapped for a progress spinner during
     * submit, so it must be set in onCreateOptionsMenu before submit runs.
     */
    private MenuItem confirmMenuItem;

    /**
     * Resets the event link controls to a visible, unchecked state with the event picker row
     * hidden, then hides them all again if the team matching teamId has no future events.
     */
    private void updateEventLinkVisibility(String teamId){
        TypefaceTextView linkToEventTxt = (TypefaceTextView) headerView.findViewById(R.id.linkToEventTxt);
        SwitchCompat eventLinkToggle = (SwitchCompat)headerView.findViewById(R.id.eventLinkToggleButton);
        RelativeLayout linkToEventLayout = (RelativeLayout)headerView.findViewById(R.id.linkToEventLayout);

        eventLinkToggle.setVisibility(View.VISIBLE);
        eventLinkToggle.setChecked(false);
        linkToEventTxt.setVisibility(View.VISIBLE);
        linkToEventLayout.setVisibility(View.GONE);
        // Every membership whose team id equals the parsed id is checked; a null or empty future
        // event array hides the toggle, its label and the picker row.
        for (int i = 0; i < teamMemberships.size(); i++) {
            TeamMembership membership = teamMemberships.get(i);
            if (membership.getTeam().getId() == Long.parseLong(teamId)) {
                if (membership.getTeam().getFutureEvent() == null || membership.getTeam().getFutureEvent().length == 0){
                    eventLinkToggle.setVisibility(View.GONE);
                    linkToEventTxt.setVisibility(View.GONE);
                    linkToEventLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs after each edit of the main amount or of a variant amount; enabling the switch leaves
     * its checked state alone, while disabling it also unchecks it and hides the month selection
     * row.
     */
    private void updateInstallmentOptions() {
        installmentsAllowed = needsInstallments();

        TextView tvInstallmentDescription = (TypefaceTextView) footerView.findViewById(R.id.tv_allow_payments_by_installment_description);
        SwitchCompat allowInstallmentSwitch = (SwitchCompat) footerView.findViewById(R.id.tb_allow_payments_by_installment);

        if (installmentsAllowed) {
            allowInstallmentSwitch.setEnabled(true);
            tvInstallmentDescription.setTextColor(getResources().getColor(R.color.black));
        } else {
            tvInstallmentDescription.setTextColor(getResources().getColor(R.color.alto_approx));

            // Hiding the month row here keeps a previously opened months selector from staying
            // visible once the amount drops below the installment threshold.
            RelativeLayout rlInstallmentSelectMonths = (RelativeLayout) footerView.findViewById(R.id.rl_allow_payments_by_installment);
            rlInstallmentSelectMonths.setVisibility(View.GONE);
            allowInstallmentSwitch.setEnabled(false);
            allowInstallmentSwitch.setChecked(false);
        }
    }

    /**
     * Copies every widget's state into payment and returns the error text; the text always starts
     * with the missing-fields header and gains one "\n - " line per missing field, so an unchanged
     * header means valid input.
     */
    private String validatePayment(){
        StringBuilder errorMessage = new StringBuilder();
        // Example: an empty title and amount in single mode yield the header plus two lines,
        // amount_label and payment_description, which submit shows in a dialog.
        errorMessage.append(getString(R.string.missing_required_fields));

        CompoundButton teamToggleButton = (SwitchCompat)headerView.findViewById(R.id.teamLinkToggleButton);
        CompoundButton payersCollectionFeeToggle = (SwitchCompat)footerView.findViewById(R.id.paymentsPayersBtn);
        CompoundButton attachToForm = (SwitchCompat)footerView.findViewById(R.id.attachFormBtn);
        CompoundButton additionalInformationToggleButton = (SwitchCompat)headerView.findViewById(R.id.additionialInfoToggleButton);
        EditText title = (EditText) headerView.findViewById(R.id.paymentDescriptionTxt);
        EditText description = (EditText) headerView.findViewById(R.id.additionalInformationDescriptionTxt);
        EditText amount = (EditText) headerView.findViewById(R.id.et_payment_amount);
        TypefaceTextView linkToTeamTxt = (TypefaceTextView) headerView.findViewById(R.id.selectTeamTxt);
        SwitchCompat tbAllowPayMentsByInstallment = (SwitchCompat) footerView.findViewById(R.id.tb_allow_payments_by_installment);
        SwitchCompat linkToEventToggle = (SwitchCompat)headerView.findViewById(R.id.eventLinkToggleButton);

        // Multiple mode sends the variant list; single mode sends the amount field instead.
        if (multiplePaymentsToggle.isChecked()){

            PaymentVariant[] arrayMandatory = new PaymentVariant[variantsBackup.size()];

            // Variants still in the backup but no longer shown, such as ones deleted in edit mode,
            // are flagged for destruction, so the server gets both kept and removed variants in
            // one array.
            for (PaymentVariant variant : variantsBackup) {
                if (!variants.contains(variant)){
                    variant.setDestroy(true);
                }
            }
            // The preallocated array matches the backup size, so toArray fills it in place rather
            // than allocating a new one.
            arrayMandatory = variantsBackup.toArray(arrayMandatory);
            payment.setPaymentVariants(arrayMandatory);

            if (payment.getPaymentVariants() != null) {
                // Stops at the first variant with a missing amount or a blank name, so at most one
                // variant error line is added however many variants are incomplete.
                for (int i = 0; i < payment.getPaymentVariants().length; i++) {
                    PaymentVariant variant = payment.getPaymentVariants()[i];
                    if (variant.getVariantAmount() == null) {
                        errorMessage.append("\n - " + getString(R.string.payment_variant_amount_missing));
                        break;
                    } else if (TextUtils.isEmpty(variant.getVariantName()) || variant.getVariantName().trim().length() == 0) {
                        errorMessage.append("\n - " + getString(R.string.payment_variant_name_missing));
                        break;
                    }
                }
            }else {
                errorMessage.append("\n - " + getString(R.string.payment_variant_amount_missing));
            }

        } else {
            // Commas become dots so locale input parses, e.g. "12,50" is stored as "12.50" and
            // parsed to 12.5.
            if (amount.getText().toString().length() > 0) {
                payment.setAmount(amount.getText().toString().replaceAll(",","."));
                // An edited payment that had exactly one variant keeps it and gets the new amount;
                // any other count is replaced by a single amount with no variants.
                if (payment.getPaymentVariants() != null && payment.getPaymentVariants().length == 1){
                    payment.getPaymentVariants()[0].setVariantAmount(Double.parseDouble(amount.getText().toString().replaceAll(",", ".")));
                } else {
                    payment.setPaymentVariants(null);
                }
            } else
                errorMessage.append("\n - " + getString(R.string.amount_label));
        }

        // Every payment is tied to the current user's merchant account, in both new and edit mode.
        BaseModel merchantModel = Session.getCurrentUser().getMerchantAccount();
        payment.setMerchantAccountId(merchantModel.getId());

        // With the team toggle on, the title comes from the label text, while the team id was set
        // earlier by onActivityResult or by auto-selecting the only team.
        if (teamToggleButton.isChecked()) {
            payment.setTeamTitle(linkToTeamTxt.getText().toString());
        } else {
            payment.setTeamTitle(null);
            payment.setTeamId(null);
        }

        // Turning the event toggle off clears any event chosen earlier through request code 26.
        if (!linkToEventToggle.isChecked()){
            payment.setEventTitle(null);
            payment.setEventId(null);
        }

        if (title.getText().toString().length() > 0)
            payment.setTitle(title.getText().toString());
        else
            errorMessage.append("\n - " + getString(R.string.payment_description));


        // With attachment off the form id chosen through request code 25 is dropped, so only a
        // checked toggle sends a form.
        if (!attachToForm.isChecked()) {
            payment.setMaoFormId(null);
        }
        payment.setAttachForm(attachToForm.isChecked());

        payment.setPayerpaysCollectionFee(payersCollectionFeeToggle.isChecked());

        if (additionalInformationToggleButton.isChecked())
            payment.setExplanation(description.getText().toString());
        else payment.setExplanation(null);

        // In multiple mode the amount field is hidden, but its text is still copied unchanged into
        // the amount.
        if (multiplePaymentsToggle.isChecked()){
            payment.setAmount(amount.getText().toString());
        }
        // The due date is sent as epoch seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000.
        // Edit mode sets only dueDateIso, so an untouched picker leaves the stored due date as it
        // was and no error is added.
        if (dueDateIso != null && dueDate != null )
            payment.setDueDate(String.valueOf(dueDate.getTime() / 1000));
        else if (!editMode)
            errorMessage.append("\n - " + getString(R.string.date_due));

        // With the switch on but no month count picked, neither the flag nor the count is written,
        // so the payment keeps whatever values it already had.
        if (tbAllowPayMentsByInstallment.isChecked()) {
            if (numSubscriptionPayments != null) {
                payment.setAllowsSubscriptionPayment(true);
                payment.setNumSubscriptionPayments(numSubscriptionPayments);
            }
        } else {
            payment.setAllowsSubscriptionPayment(false);
        }
        return errorMessage.toString();
    }

    /**
     * Decides whether installment payments may be offered: in multiple mode any variant whose
     * whole part is at least 50, in single mode an amount strictly above 50.
     */
    private boolean needsInstallments() {
        if (multiplePaymentsToggle.isChecked()) {
            for (int i = 0; i < variantAdapter.getCount(); i++) {
                if (variantAdapter.getItem(i).getVariantAmount() != null) {
                    // intValue truncates, so 49.99 gives 49 and returns false, while 50.00 gives
                    // 50 and returns true.
                    if (variantAdapter.getItem(i).getVariantAmount().intValue() >= 50) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            if (amountInput.getText().length() > 0) {
                // A lone "." or "," returns false before parsing, since parseDouble cannot read a
                // bare separator.
                if (amountInput.getText().length() == 1
                        && (amountInput.getText().toString().charAt(0) == '.'
                        || amountInput.getText().toString().charAt(0) == ',')) {
                    return false;
                }
                // Unlike the variant check this comparison is strict: "50" gives false, "50,01"
                // becomes 50.01 and gives true.
                if (Double.parseDouble(amountInput.getText().toString().replace(",", ".")) > 50) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Called only from the confirm menu item; it validates, then either sends the payment or shows
     * the collected errors.
     */
    private void submit() {

        //validate the payment;
        String errorMessage = validatePayment();

        // Matching the bare header means validatePayment appended nothing; the comparison ignores
        // case.
        if (errorMessage.equalsIgnoreCase(getString(R.string.missing_required_fields))) {

            // Each route is deleted before being added, so MAOPayments has exactly one POST route
            // to "/payments" and one PUT route to "/payments/{id}" whenever it is sent.
            RequestManager requestManager = RequestManager.getInstance();
            requestManager.deleteRoute(MAOPayments.class, IHttpRequestType.POST);
            requestManager.addRoute(MAOPayments.class, "/payments", IHttpRequestType.POST);
            requestManager.deleteRoute(MAOPayments.class, IHttpRequestType.PUT);
            requestManager.addRoute(MAOPayments.class, "/payments/{id}", IHttpRequestType.PUT);


            payment.addServerRequestListener(new Resource.ServerRequestListener() {
                @Override
                public void requestGotUnexpectedResponse(String message) {
                    onPostRefresh();
                    showUnexpectedResponseError(message);
                }

                @Override
                public void serverRequestAPIErrorOccured(int errorCode, String message) {
                    onPostRefresh();
                    showErrorDialog(errorCode, message);
                }

                @Override
                public void serverRequestConnectionErrorOccured() {
                    onPostRefresh();
                    showConnectionError();
                }

                @Override
                public void serverRequestStarting() {
                    showProgress();
                }

                @Override
                public void serverRequestSuccess(Resource resource) {
                    // Every callback except the starting one calls onPostRefresh to remove the
                    // spinner from the confirm item before reporting its outcome.
                    onPostRefresh();
                    // An edit returns the saved payment to the caller under the details key; a new
                    // payment opens the details screen instead, reusing an existing one thanks to
                    // the clear-top and single-top flags.
                    if (editMode) {
                        Intent intentPayment = new Intent();
                        intentPayment.putExtra("net.quaralio.android.app.activities.PaymentDetailsActivity.PAYMENT_KEY", (MAOPayments) resource);
                        setResult(RESULT_OK, intentPayment);
                    } else {
                        Intent intent = new Intent(PaymentFormActivity.this, PaymentDetailsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("payment", (MAOPayments) resource);
                        intent.putExtra("view", "active");
                        startActivity(intent);
                    }
                    finish();
                }

                @Override
                public void serverRequestTimeoutErrorOccured() {
                    onPostRefresh();
                    showTimeoutError();
                }
            });

            // postToAdd uses the POST route for new payments and postToEdit the PUT route with the
            // payment id.
            if (!editMode) {
                payment.postToAdd();
            } else {
                payment.postToEdit();
            }
        } else {
            showErrorMessageDialog(errorMessage);
        }
    }

    /**
     * Removing the action view puts the plain confirm icon back after a request ends.
     */
    @Override
    public void onPostRefresh() {
        confirmMenuItem.setActionView(null);
    }

    /**
     * Replaces the confirm icon with an indeterminate progress layout while the request runs.
     */
    public void showProgress() {
        confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    /**
     * A touch that starts outside the focused text field clears its focus and hides the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // getGlobalVisibleRect and getRawX/getRawY are both in screen coordinates, so the
                // containment test compares like with like.
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event is always passed on, so the tap still reaches whatever view was touched.
        return super.dispatchTouchEvent( ev );
    }

    /**
     * Each request code matches a startActivityForResult call in this file; cancelled results are
     * ignored, leaving current choices as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            TypefaceTextView textView;

            switch (requestCode) {
                // Month count from SelectNumOfMonthsActivity; a missing "month" extra yields the
                // -1 default and changes nothing.
                case 5:
                    textView = (TypefaceTextView)findViewById(R.id.selectTxt); {
                        int num = intent.getIntExtra("month", -1);
                        if (num != -1) {
                            textView.setText(getString(R.string.months, num));
                            numSubscriptionPayments = num;
                        }
                    }
                    break;
                // Team chosen in PaymentSelectTeamActivity; the id arrives as a string in the
                // "result" bundle and is parsed to a long, then the event link is refreshed for
                // that team.
                case 27:
                    ((TypefaceTextView)findViewById(R.id.selectTeamTxt)).setText(intent.getBundleExtra("result").get("teamName").toString());
                    payment.setTeamTitle(intent.getBundleExtra("result").get("teamName").toString());
                    payment.setTeamId(Long.parseLong(intent.getBundleExtra("result").get("teamId").toString()));
                    updateEventLinkVisibility(intent.getBundleExtra("result").get("teamId").toString());
                    break;
                // Form chosen in SelectFormActivity; its name is shown and its id is stored, and
                // validatePayment drops the id again if attachment is off.
                case 25:
                    textView = (TypefaceTextView)footerView.findViewById(R.id.select); {
                        Bundle returnData = intent.getBundleExtra("result");
                        textView.setText(returnData.get("formName").toString());
                        payment.setMaoFormId(returnData.getLong("maoFormId"));
                    }
                    break;

                // Event chosen in SelectEventForPaymentActivity, which was given the current team
                // id.
                case 26:
                    ((TypefaceTextView)findViewById(R.id.tv_selected_event)).setText(intent.getBundleExtra("result").get("eventName").toString());
                    payment.setEventTitle(intent.getBundleExtra("result").get("eventName").toString());
                    payment.setEventId(intent.getBundleExtra("result").getLong("eventId"));
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_payment);

        // Resets the static due date left over from any earlier instance, so a new form starts
        // with no due date.
        dueDateIso = null;
        dueDate = null;

        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) findViewById(R.id.lv_payment_categories);
        // Inflating with the list as parent but without attaching gives the header and footer the
        // list's layout params before they are added as header and footer.
        footerView = layoutInflater.inflate(R.layout.add_payments_footer, listView, false);
        headerView = layoutInflater.inflate(R.layout.add_payment_list_header, listView, false);

        multiplePaymentsToggle = (SwitchCompat) headerView.findViewById(R.id.tb_multiple_payments_category);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.ll_main_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(footerView);
            }
        });

        TypefaceTextView indicator = (TypefaceTextView) headerView.findViewById(R.id.paymentIndicatorIcon);
        indicator.setText(Session.getCurrentUser().getCurrencysymbol());

        final RelativeLayout formLayout = (RelativeLayout)footerView.findViewById(R.id.formLayout);
        final RelativeLayout selectFormLayout = (RelativeLayout)footerView.findViewById(R.id.selectFormLayout);
        final TypefaceTextView attachFormTxt = (TypefaceTextView)footerView.findViewById(R.id.attachFormTxt);
        final SwitchCompat attachFormBtn = (SwitchCompat)footerView.findViewById(R.id.attachFormBtn);

        // A serializable "payment" extra switches the screen to edit mode; without it an empty
        // payment is created and team data is loaded.
        if (getIntent().getExtras() != null && (getIntent().getExtras().getSerializable("payment")) != null) {
            payment = (MAOPayments) getIntent().getExtras().getSerializable("payment");
            setTitleResFormatted(R.string.edit_payment_request, true);
            ((TypefaceTextView) headerView.findViewById(R.id.paymentIndicator)).setText(getString(R.string.edit_large));
            // The backup is a separate copy, so later edits to the shown list do not change it.
            variants = new ArrayList<PaymentVariant>(Arrays.asList(payment.getPaymentVariants()));
            variantsBackup = new ArrayList<PaymentVariant>(variants);
            editMode = true;
            // Only the ISO field is filled in edit mode; dueDate stays null, so validatePayment
            // sends a due date only after a new one is picked.
            dueDateIso = DateTimeUtils.formatRegionalDate(new Date(payment.getDueDateInMilliseconds()), Session.getCurrentUser().getCountryCode());
            formLayout.setVisibility(View.GONE);
        } else {
            payment = new MAOPayments();
            variants = new ArrayList<PaymentVariant>();
            variantsBackup = new ArrayList<PaymentVariant>(variants);
            setTitleRes(R.string.add_payment_request);
            teamMemberships = new ArrayList<TeamMembership>();
            // Memberships are fetched first and forms info only inside its success callback, so
            // the two requests always run in that order.
            teamMembershipCollection = new TeamMembershipCollection(Session.getCurrentSession().getUserId());
            teamMembershipCollection.addServerRequestListener(new Resource.ServerRequestListener() {
                @Override
                public void requestGotUnexpectedResponse(String message) {
                    hideProgressDialog();
                    showUnexpectedResponseError(message);
                }

                @Override
                public void serverRequestAPIErrorOccured(int errorCode, String message) {
                    hideProgressDialog();
                    showErrorDialog(errorCode, message);
                }

                @Override
                public void serverRequestConnectionErrorOccured() {
                    hideProgressDialog();
                    showConnectionError();
                }

                @Override
                public void serverRequestStarting() {
                    // The progress dialog shown here is hidden only by the forms info callbacks or
                    // by this request's own errors, so it stays up across both requests.
                    showProgressDialogAfterDelay();
                }

                @Override
                public void serverRequestSuccess(Resource resource) {
                    teamMembershipCollection = (TeamMembershipCollection) resource;
                    // keep only the teams where the user may manage payments
                    for (Member teamMember : teamMembershipCollection.getResources())
                        if (teamMember.hasPermission(16))
                            teamMemberships.add((TeamMembership) teamMember);
                    // With exactly one allowed team, it is picked automatically, setting its name,
                    // the payment's team id and the event link state.
                    if (teamMemberships.size() == 1) {
                        ((TypefaceTextView)headerView.findViewById(R.id.selectTeamTxt)).setText(teamMemberships.get(0).getTeam().getName());
                        payment.setTeamId(teamMemberships.get(0).getTeam().getId());
                        updateEventLinkVisibility(String.valueOf(teamMemberships.get(0).getTeam().getId()));
                    }

                    // Forms info is requested for the current user's merchant account.
                    formsInfo = new MAOFormsInfo(Session.getCurrentUser().getMerchantAccount().getId());
                    formsInfo.addServerRequestListener(new Resource.ServerRequestListener() {
                        @Override
                        public void requestGotUnexpectedResponse(String message) {
                            hideProgressDialog();
                            showUnexpectedResponseError(message);
                        }

                        @Override
                        public void serverRequestAPIErrorOccured(int errorCode, String message) {
                            hideProgressDialog();
                            showErrorDialog(errorCode, message);
                        }

                        @Override
                        public void serverRequestConnectionErrorOccured() {
                            hideProgressDialog();
                            showConnectionError();
                        }

                        // Empty because the progress dialog from the membership request is still
                        // showing.
                        @Override
                        public void serverRequestStarting() {}

                        @Override
                        public void serverRequestSuccess(Resource resource) {
                            // Hides the dialog opened by the membership request, now that both
                            // requests are done.
                            hideProgressDialog();
                            formsInfo = (MAOFormsInfo) resource;

                            final TypefaceTextView attachFormTxt = (TypefaceTextView)footerView.findViewById(R.id.attachFormTxt);
                            final SwitchCompat attachFormBtn = (SwitchCompat)footerView.findViewById(R.id.attachFormBtn);
                            final RelativeLayout selectFormLayout = (RelativeLayout)footerView.findViewById(R.id.selectFormLayout);

                            // Attaching a form shows the form selection row; unchecking hides it.
                            attachFormBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        selectFormLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        selectFormLayout.setVisibility(View.GONE);
                                    }
                                }
                            });

                            TypefaceTextView selectFormBtn = (TypefaceTextView)footerView.findViewById(R.id.select);
                            selectFormBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(PaymentFormActivity.this, SelectFormActivity.class);
                                    startActivityForResult(i, 25);
                                }
                            });

                            // Without any forms the whole form section is hidden and the attach
                            // toggle is greyed out and disabled.
                            if (!formsInfo.isHasMaoForms()) {
                                formLayout.setVisibility(View.GONE);

                                attachFormTxt.setTextColor(getResources().getColor(R.color.alto_approx));
                                attachFormBtn.setEnabled(false);
                            }
                        }

                        @Override
                        public void serverRequestTimeoutErrorOccured() {
                            hideProgressDialog();
                            showTimeoutError();
                        }
                    });

                    formsInfo.getFull();
                }

                @Override
                public void serverRequestTimeoutErrorOccured() {
                    hideProgressDialog();
                    showTimeoutError();
                }
            });
            // Starts the chained loading; the views are wired below while the requests run.
            teamMembershipCollection.getFull();
        }

        // The variants argument goes unused; the adapter reads the outer variants field on each
        // call.
        variantAdapter = new PaymentVariantAdapter(PaymentFormActivity.this,variants);

        // Header and footer are added before setAdapter, which older platform versions require for
        // addHeaderView.
        listView.addFooterView(footerView);
        listView.addHeaderView(headerView);
        listView.setAdapter(variantAdapter);

        TypefaceTextView linkToTeamTextView = (TypefaceTextView)headerView.findViewById(R.id.linkToTeamTxt);
        SwitchCompat teamToggleButton = (SwitchCompat)headerView.findViewById(R.id.teamLinkToggleButton);
        View bottomDivider = headerView.findViewById(R.id.vw_divider);
        // Users without any team membership do not see the team link controls at all.
        if (!Session.getCurrentUser().getHasTeamMembership()){
            linkToTeamTextView.setVisibility(View.GONE);
            teamToggleButton.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        final SwitchCompat additionalInfoToggleButton = (SwitchCompat)headerView.findViewById(R.id.additionialInfoToggleButton);
        final RelativeLayout additionalInfoDescriptionLayout = (RelativeLayout)headerView.findViewById(R.id.additionalInformationDescriptionLayout);
        final RelativeLayout amountLayout = (RelativeLayout)headerView.findViewById(R.id.rl_payments_amount);
        final RelativeLayout teamLinkLayout = (RelativeLayout)headerView.findViewById(R.id.linkToTeamLayout);
        final TypefaceTextView linkToTeamTxt = (TypefaceTextView)findViewById(R.id.selectTeamTxt);
        final RelativeLayout linkToEventLayout = (RelativeLayout)headerView.findViewById(R.id.linkToEventLayout);
        final TypefaceTextView linkToEventTxt = (TypefaceTextView)headerView.findViewById(R.id.linkToEventTxt);
        final SwitchCompat eventLinkToggleButton = (SwitchCompat)headerView.findViewById(R.id.eventLinkToggleButton);
        TypefaceTextView linkToEventButton = (TypefaceTextView) headerView.findViewById(R.id.tv_selected_event);
        // Turning team linking on shows the event link only once a team has been chosen, judged by
        // the label differing from the select_team text; turning it off also unchecks and hides
        // the event link.
        teamToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    teamLinkLayout.setVisibility(View.VISIBLE);
                    // With a single team, the event link is re-evaluated so a team without future
                    // events keeps it hidden.
                    if (!linkToTeamTxt.getText().toString().equalsIgnoreCase(getString(R.string.select_team))) {
                        linkToEventTxt.setVisibility(View.VISIBLE);
                        eventLinkToggleButton.setVisibility(View.VISIBLE);
                        if (teamMemberships.size() == 1) {
                            updateEventLinkVisibility(String.valueOf(teamMemberships.get(0).getTeam().getId()));
                        }
                    } else {
                        linkToEventTxt.setVisibility(View.GONE);
                        eventLinkToggleButton.setVisibility(View.GONE);
                    }
                } else {
                    teamLinkLayout.setVisibility(View.GONE);
                    linkToEventTxt.setVisibility(View.GONE);
                    eventLinkToggleButton.setVisibility(View.GONE);
                    eventLinkToggleButton.setChecked(false);
                    linkToEventLayout.setVisibility(View.GONE);
                }

            }
        });

        // Linking an event and attaching a form exclude each other: checking the event link
        // unchecks and disables the form toggle, and unchecking enables it again unless forms info
        // says there are no forms.
        eventLinkToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linkToEventLayout.setVisibility(View.VISIBLE);
                    selectFormLayout.setVisibility(View.GONE);
                    attachFormBtn.setChecked(false);
                    attachFormTxt.setTextColor(getResources().getColor(R.color.alto_approx));
                    attachFormBtn.setEnabled(false);
                } else {
                    linkToEventLayout.setVisibility(View.GONE);
                    // Unchecking re-enables form attachment unless forms are known to be missing.
                    if (formsInfo != null && !formsInfo.isHasMaoForms()) {
                        attachFormTxt.setTextColor(getResources().getColor(R.color.alto_approx));
                        attachFormBtn.setEnabled(false);
                    } else {
                        attachFormBtn.setEnabled(true);
                        attachFormTxt.setTextColor(getResources().getColor(R.color.black));
                    }
                }

            }
        });

        // The current team id is passed along so the event picker can list that team's events; the
        // result comes back with request code 26.
        linkToEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentFormActivity.this, SelectEventForPaymentActivity.class);
                intent.putExtra("teamId", payment.getTeamId());
                startActivityForResult(intent, 26);
            }
        });

        // Checking the toggle here runs its listener, which was registered just above, so the team
        // row is shown for a payment that already has a team title.
        if (payment.getTeamTitle() != null)
            teamToggleButton.setChecked(true);

        additionalInfoToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    additionalInfoDescriptionLayout.setVisibility(View.VISIBLE);
                else
                    additionalInfoDescriptionLayout.setVisibility(View.GONE);
            }
        });

        // In edit mode the team link can't be changed, so its label and toggle are hidden and
        // unchecked.
        if (editMode){
            linkToTeamTextView.setVisibility(View.GONE);
            teamToggleButton.setVisibility(View.GONE);
            teamToggleButton.setChecked(false);
        }

        final EditText title = (EditText) headerView.findViewById(R.id.paymentDescriptionTxt);
        setFont(title, "HelveticaNeue Light");
        // A non-empty explanation opens the explanation section, and the text is filled in just
        // below.
        if ((payment.getExplanation() != null) && (!payment.getExplanation().equals("")) )
            additionalInfoToggleButton.setChecked(true);
        if (payment.getTitle() != null)
            title.setText(payment.getTitle());

        EditText description = (EditText) headerView.findViewById(R.id.additionalInformationDescriptionTxt);
        setFont(description, "HelveticaNeue Light");
        if ((payment.getExplanation() != null) && (!payment.getExplanation().equals("")) )
            description.setText(payment.getExplanation());

        TextView payments_amount_txt = (TypefaceTextView) headerView.findViewById(R.id.paymentsAmountTxt);
        // Appends the currency symbol to the label text coming from the layout.
        payments_amount_txt.setText(payments_amount_txt.getText() + Session.getCurrentUser().getCurrencysymbol());

        SwitchCompat payersCollectionFeeToggle = (SwitchCompat)footerView.findViewById(R.id.paymentsPayersBtn);
        // The stored fee choice is applied only when present; a null leaves the switch at its
        // layout default.
        if (payment.getPayerpaysCollectionFee() != null)
            payersCollectionFeeToggle.setChecked(payment.getPayerpaysCollectionFee());

        payersCollectionFeeToggle.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.payersPayTxt).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.vw_payers_pay_collection_fee_divider).setVisibility(View.VISIBLE);

        amountInput = (EditText)headerView.findViewById(R.id.et_payment_amount);

        final RelativeLayout rlInstallmentsSelectMonthsLayout =
                (RelativeLayout)footerView.findViewById(R.id.rl_allow_payments_by_installment);
        final SwitchCompat allowPaymentsByInstallmentSwitch =
                (SwitchCompat) footerView.findViewById(R.id.tb_allow_payments_by_installment);

        // A click listener rather than a checked-change listener, so setChecked calls from
        // updateInstallmentOptions do not toggle the month row; only clicks and performClick do.
        allowPaymentsByInstallmentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPaymentsByInstallmentSwitch.isChecked()) {
                    rlInstallmentsSelectMonthsLayout.setVisibility(View.VISIBLE);
                    footerView.findViewById(R.id.vw_allow_payments_by_installment)
                            .setVisibility(View.VISIBLE);
                } else {
                    rlInstallmentsSelectMonthsLayout.setVisibility(View.GONE);
                    footerView.findViewById(R.id.vw_allow_payments_by_installment)
                            .setVisibility(View.GONE);
                }

            }

        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Re-evaluated on every keystroke, so the installment switch tracks the amount as
               // it is typed.
               updateInstallmentOptions();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The stored amount is shown with two decimals, e.g. "12.5" becomes "12.50"; setting the
        // text also fires the watcher above.
        if (payment.getAmount() != null) {
            amountInput.setText(String.format("%.2f", Double.parseDouble(payment.getAmount())));
            // The installment switch starts disabled when there is no amount or the amount is not
            // above the threshold.
            if (!needsInstallments()) {
                allowPaymentsByInstallmentSwitch.setEnabled(false);
            }
        } else {
            allowPaymentsByInstallmentSwitch.setEnabled(false);
        }


        final TypefaceTextView dueDateTxt = (TypefaceTextView)footerView.findViewById(R.id.dateDueTxt);
        dueDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(dueDateTxt);
            }
        });

        // An existing due date is shown in the user's regional format; the date picker later reads
        // this text to start on that date.
        if (payment.getDueDate() != null) {
            dueDateTxt.setText(DateTimeUtils.formatRegionalDate(new Date(payment.getDueDateInMilliseconds()), Session.getCurrentUser().getCountryCode()));
        }

        final TextView addVariantTxt = (TextView)footerView.findViewById(R.id.tv_add_payment_variant);
        // Adds an empty variant to both lists, so it is shown and also sent.
        addVariantTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentVariant variant = new PaymentVariant();
                // The first variant is seeded from the single amount and the title, so switching
                // to multiple mode carries the existing amount over.
                if (variants.size() == 0){
                    if (!amountInput.getText().toString().equals(""))
                        variant.setVariantAmount(Double.parseDouble(amountInput.getText().toString().replace(",", ".")));
                    // getText returns an Editable, not a String, so this comparison against "" is
                    // never equal and the title text is always copied, even when it is empty.
                    if (!title.getText().equals(""))
                        variant.setVariantName(title.getText().toString());
                }
                variants.add(variant);
                // In edit mode deletions leave the backup as it is, so new variants must be added
                // to it here as well to be sent.
                variantsBackup.add(variant);
                variantAdapter.notifyDataSetChanged();
            }
        });

        TextView tvInstallmentPrice = (TypefaceTextView) footerView.findViewById(R.id.tv_allow_payments_by_installment);
        // Appends the currency symbol and 50 to the installment label.
        tvInstallmentPrice.setText(tvInstallmentPrice.getText()
                        + " " + Session.getCurrentUser().getCurrencysymbol() + "50");

        EditText paymentTitle = (EditText) findViewById(R.id.paymentDescriptionTxt);

        View.OnClickListener linkToTeamOnClick =new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentFormActivity.this, PaymentSelectTeamActivity.class);
                startActivityForResult(intent, 27);
            }
        };
        linkToTeamTxt.setOnClickListener(linkToTeamOnClick);
        if (payment.getTeamTitle() != null)
            linkToTeamTxt.setText(payment.getTeamTitle());


        final View bottomDivider2 = footerView.findViewById(R.id.vw_payment_variant);
        // Switches between one amount and a variant list while keeping track of which variants
        // must still be sent or destroyed.
        multiplePaymentsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The clone becomes a new list object; the adapter follows it because it reads
                    // the field, not a stored reference.
                    variants = (ArrayList<PaymentVariant>) variantsBackup.clone();
                    // Variants deleted before the last switch-off go back into the backup, so
                    // validatePayment can flag them for destruction.
                    variantsBackup.addAll(removedVariants);
                    removedVariants.clear();
                    variantAdapter.notifyDataSetChanged();
                    addVariantTxt.setVisibility(View.VISIBLE);
                    amountLayout.setVisibility(View.GONE);
                    bottomDivider2.setVisibility(View.VISIBLE);
                    if (variants.size() == 0){
                        // Turning multiple mode on with no variants adds a first one at once,
                        // seeded from the amount and title.
                        addVariantTxt.performClick();
                    }
                } else {
                    addVariantTxt.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    bottomDivider2.setVisibility(View.GONE);
                    // Backup entries missing from the shown list were deleted while in multiple
                    // mode; they are set aside so the backup can be rebuilt from the current list.
                    for (PaymentVariant variant : variantsBackup) {
                        if (!variants.contains(variant)) {
                            removedVariants.add(variant);
                        }
                    }
                    // Clearing the shown list afterwards empties the list view but leaves the
                    // cloned backup intact.
                    variantsBackup = (ArrayList<PaymentVariant>) variants.clone();
                    variants.clear();
                    variantAdapter.notifyDataSetChanged();
                }
            }
        });

        // Only an edited payment with two or more variants opens in multiple mode; checking the
        // toggle runs its listener and shows the list.
        if (variants.size() > 1) {
            multiplePaymentsToggle.setChecked(true);
        } else {
            // With zero or one variant the shown list is emptied, while variantsBackup and the
            // payment's own array still hold any single variant for validatePayment to update.
            variants.clear();
        }

        rlInstallmentsSelectMonthsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentFormActivity.this, SelectNumOfMonthsActivity.class);
                startActivityForResult(intent, 5);
            }
        });
        TypefaceTextView selectTxt = (TypefaceTextView)footerView.findViewById(R.id.selectTxt);
        // Only an explicit false shows the please-select text; null or true takes the other
        // branch.
        if (payment.getAllowsSubscriptionPayment() != null && payment.getAllowsSubscriptionPayment() == false)
            selectTxt.setText(R.string.please_select);
        else {
            if (payment.getNumSubscriptionPayments() != null)
                selectTxt.setText(payment.getNumSubscriptionPayments().toString());
            // performClick toggles the switch and runs its click listener, which shows or hides
            // the month row to match.
            allowPaymentsByInstallmentSwitch.performClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu_confirm, menu);
        // The confirm menu has its confirm item first; showProgress and onPostRefresh rely on it.
        confirmMenuItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as home navigation, goes to the base activity; the confirm item
        // starts submit.
        if (item.getItemId() != R.id.actionbar_item_confirm) {
            return super.onOptionsItemSelected(item);
        }
        submit();
        return true;
    }


    /**
     * Shows one editable row per variant, reading the activity's variants field on every call so
     * it follows the field when the list object is replaced.
     */
    private class PaymentVariantAdapter extends ArrayAdapter<PaymentVariant> {

        /**
         * The base class gets no items and the variants argument goes unused; count and items come
         * from the overridden methods below.
         */
        public PaymentVariantAdapter(Context context, ArrayList<PaymentVariant> variants) {
            super(context,R.layout.add_payment_variant);
        }

        /**
         * Position is taken straight from the current variants list, so it has to stay in step
         * with getCount.
         */
        @Override
        public PaymentVariant getItem(int position) {
            return variants.get(position);
        }

        @Override
        public int getCount() {
            return variants.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh row on each call without reusing convertView, so each row gets its own
         * listeners bound to its variant.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PaymentVariant variant = variants.get(position);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v = inflater.inflate(R.layout.add_payment_variant, parent, false);
            TextView tvDeleteCategory = (TextView) v.findViewById(R.id.tv_delete_category);
            // The first row's delete control is invisible but still takes up space, so the first
            // variant can't be deleted.
            if (position == 0) {
                tvDeleteCategory.setVisibility(View.INVISIBLE);
            }
            tvDeleteCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when the row was built; the adapter is then
                    // notified so rows are rebuilt with current positions.
                    variants.remove(position);
                    variantAdapter.notifyDataSetChanged();
                    // For a new payment the backup simply follows the shown list; in edit mode it
                    // keeps deleted variants so they are flagged for destruction.
                    if (!editMode) {
                        variantsBackup = new ArrayList<PaymentVariant>(variants);
                    }
                }
            });

            if (variant.getVariantAmount() != null) {
                TypefaceTextView tvCurrencySymbol = (TypefaceTextView)v.findViewById(R.id.tv_currency_symbol);
                tvCurrencySymbol.setText(Session.getCurrentUser().getCurrencysymbol());
            }

            final EditText amountInput = (EditText)v.findViewById(R.id.et_variant_amount);
            // Each row is freshly inflated, so the currency symbol is added to the layout's own
            // hint exactly once.
            amountInput.setHint(Session.getCurrentUser().getCurrencysymbol() + amountInput.getHint());
            final EditText nameInput = (EditText)v.findViewById(R.id.et_variant_name);
            nameInput.setHint(getString(R.string.name_label) + "*");

            amountInput.setEnabled(true);
            amountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text leaves the stored amount unchanged; text that does not parse
                    // shows a toast and also keeps the previous amount.
                    if (!s.toString().equals("")) {
                        try {
                            variant.setVariantAmount(Double.parseDouble(s.toString().replace(",", ".")));
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.non_number_format),
                                    Toast.LENGTH_SHORT).show();
                        }
                        TypefaceTextView tvCurrencySymbol = (TypefaceTextView) v.findViewById(R.id.tv_currency_symbol);
                        tvCurrencySymbol.setText(Session.getCurrentUser().getCurrencysymbol());
                    }
                    // Runs after every change, including the setText below, so installment
                    // eligibility follows the variant amounts.
                    updateInstallmentOptions();
                }
            });

            // Setting the stored amount fires the watcher, which stores the same value back.
            if (variant.getVariantAmount() != null)
                amountInput.setText(String.format("%.2f", variant.getVariantAmount()));

            nameInput.setEnabled(true);
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field keeps the previous name on the variant, since empty text
                    // is not stored.
                    if (!s.toString().equals(""))
                        variant.setVariantName(s.toString());
                }
            });

            nameInput.setText(variant.getVariantName());
            return v;
        }

    }

    // Shows the due date picker
    public void showDatePickerDialog(View v) {
        // Shows the due date picker fragment; its result goes straight into the static due date
        // fields.
        DueDatePickerFragment newFragment = new DueDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Static as a DialogFragment, so it reaches the activity only through getActivity and the
     * static fields of the enclosing class.
     */
    public static class DueDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar;

            TextView dateTextView = (TextView)getActivity().findViewById(R.id.dateDueTxt);
            // An empty due date label starts the picker on today; otherwise the label's text is
            // parsed back into a calendar.
            if (dateTextView.getText().length() == 0) {
                calendar = Calendar.getInstance();
            } else {
                calendar = DateTimeUtils.parseDateToCalendar(dateTextView.getText().toString());
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is one second before now, which keeps today's date selectable while
            // earlier days are blocked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView dateTextView = (TextView)getActivity().findViewById(R.id.dateDueTxt);
            dateTextView.setText(DateTimeUtils.formatDateMonthName(year, month, day));
            // The month argument is zero-based like Calendar.MONTH, so it is passed to the
            // formatters and cal.set unchanged.
            dueDateIso = DateTimeUtils.formatDateIso(year, month, day);
            // The calendar starts at the current time, so the stored due date is the picked day at
            // the moment of picking, which validatePayment turns into epoch seconds.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            dueDate = cal.getTime();
        }
    }

}
