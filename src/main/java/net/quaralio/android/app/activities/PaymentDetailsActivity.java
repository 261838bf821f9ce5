/*
 * Shows one payment's details and lets the user edit, archive, unarchive or delete it. The payment
 * arrives as an intent extra. refreshData asks that object to reload itself, and
 * serverRequestSuccess receives the result, records whether anyone has paid, refreshes the menu
 * and calls bindPayment to fill the screen. The status string picks the action bar colour and
 * layout and which menu items appear; it comes from the intent, is forced to archived by an
 * archive date, and is changed by archive or unarchive. Each menu action first swaps the PUT route
 * registered for MAOPayments, then sends its request through a listener attached to the same
 * payment object.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PaymentVariant;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.ExpandableHeightGridView;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.Resource.ServerRequestListener;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class PaymentDetailsActivity extends BaseActivity implements ServerRequestListener {

    /**
     * Taken once in onCreate and restyled by every bindPayment call.
     */
    ActionBar actionBar;
    /**
     * The payment that every request and menu action goes through. It is read from the "payment"
     * extra and replaced by an edit result, but not by a refresh, whose result only feeds the
     * views.
     */
    MAOPayments payment;
    /**
     * Holds "active", "archived", "paid" or null. Any value other than the first two gets the paid
     * styling, and onPrepareOptionsMenu compares it to pick menu items.
     */
    String status;
    /**
     * True when the last refreshed payment had zero paid payers; it makes the third menu item
     * visible.
     */
    boolean noPayersPaid;
    /**
     * Replaced by a new adapter on each bindPayment call.
     */
    PaymentVariantAdapter variantAdapter;
    /**
     * Backing list that the adapter reads directly instead of its own storage, so it must be
     * assigned before the grid asks for its count.
     */
    ArrayList<PaymentVariant> paymentVariants;


    /**
     * Holder for the views one bindPayment call looks up. A fresh instance is made per call, so
     * nothing is cached between binds.
     */
    private class PaymentDetailsViews {
        RelativeLayout holderView;
        RelativeLayout paymentsTeamLayout;
        RelativeLayout paymentsRateLayout;
        RelativeLayout notifyPayersLayout;
        RelativeLayout additionalInformationLayout;
        LinearLayout statistics;
        TypefaceTextView statusTxt;
        TypefaceTextView statusTxtArchived;
        TypefaceTextView statusTxtPaid;
        TypefaceTextView calendarBtn1;
        TypefaceTextView calendarBtn2;
        TypefaceTextView paymentTitle;
        TypefaceTextView paymentsTeam;
        TypefaceTextView paymentsRate;
        TypefaceTextView paymentsCollectedLabel;
        TypefaceTextView paymentsCollected;
        TypefaceTextView totalPayers;
        TypefaceTextView succesedPayers;
        TypefaceTextView subscribedPayers;
        TypefaceTextView pendingPayers;
        TypefaceTextView failedPayers;
        TypefaceTextView notifyPayers;
        TypefaceTextView notificationTxt;
        TypefaceTextView paymentsShareTxt;
        TypefaceTextView additionalInformationTxt;
        TypefaceTextView notifyPayers2;
        TypefaceTextView deletePaymentTxt;
        SeekBar seekBar;
        ExpandableHeightGridView gridView;
    }

    /**
     * Grid adapter over the outer paymentVariants list. The ArrayAdapter's own item list stays
     * empty because getItem and getCount are overridden to read the field.
     */
    private class PaymentVariantAdapter extends ArrayAdapter<PaymentVariant> {

        /**
         * The resource argument is ignored; the grid item layout is always passed to super.
         */
        public PaymentVariantAdapter(Context context, int resource) {
            super(context, R.layout.payment_details_grid_item);
        }

        @Override
        public PaymentVariant getItem(int position) {
            return paymentVariants.get(position);
        }

        @Override
        public int getCount() {
            // Reads the field at call time, so notifyDataSetChanged picks up a newly assigned
            // list.
            return paymentVariants.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaymentVariant paymentVariant = paymentVariants.get(position);
            // A new row is inflated on every call instead of reusing convertView, so each row
            // starts from the layout's default text and hint.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.payment_details_grid_item, parent, false);

            // The currency code view is filled only when the variant has an amount; otherwise it
            // keeps the layout's text.
            if (paymentVariant.getVariantAmount() != null) {
                ((TypefaceTextView) convertView.findViewById(R.id.paymentCurrencyCode)).setText(Session.getCurrentUser().getCurrencysymbol());
            }
            TextView variantAmmount = (TypefaceTextView) convertView.findViewById(R.id.variantAmmount);
            // Prefixes the layout hint with the currency symbol. Because the row is freshly
            // inflated, the symbol is added once rather than stacked on repeat calls.
            variantAmmount.setHint(Session.getCurrentUser().getCurrencysymbol() + variantAmmount.getHint());
            TextView variantNameText = (TypefaceTextView) convertView.findViewById(R.id.variantName);
            // getVariantAmount only gates this; the shown number comes from
            // getFinalOneTimePayAmount. For example "12.5" becomes "12.50", using the default
            // locale's decimal mark. A string Double.parseDouble can't read throws
            // NumberFormatException.
            if (paymentVariant.getVariantAmount() != null) {
                variantAmmount.setText(String.format("%.2f", Double.parseDouble(paymentVariant.getFinalOneTimePayAmount())));
            }
            // With a single variant, its own name is replaced by the default label; with two or
            // more, each row shows its name.
            variantNameText.setText(paymentVariants.size() == 1 ? getString(R.string.default_label)
                    : paymentVariant.getVariantName());
            return convertView;
        }
    }

    @Override
    public void refreshData() {

        // Registers this activity so the reloaded payment comes back through serverRequestSuccess.
        // This runs from onCreate and again on every onResume, after onPause has cleared the
        // listeners.
        payment.addServerRequestListener(this);
        payment.getPayment();
    }

    /**
     * Deletes the payment on the server. On success the screen closes; on any error the progress
     * dialog is hidden and the matching error is shown.
     */
    private void deletePayment() {

        payment.addServerRequestListener(new ServerRequestListener() {

            @Override
            public void requestGotUnexpectedResponse(String message) {
                hideProgressDialog();
                showUnexpectedResponseError(message);

            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String message) {
                hideProgressDialog();
                showErrorDialog(code, message);
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                showConnectionError();

            }

            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();

            }

            @Override
            public void serverRequestSuccess(Resource obj) {
                hideProgressDialog();
                // Closes the details screen without setting a result, returning to whatever
                // started it.
                finish();
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();

            }

        });
        // The listener is attached first so that every callback of this request reaches it.
        payment.putToDelete();
    }

    /**
     * Opens the edit form with request code 24, which onActivityResult checks to pick up the
     * edited payment.
     */
    private void openEditForm(MAOPayments payment) {
        Intent intent = new Intent(this, PaymentFormActivity.class);
        intent.putExtra("payment", payment);
        startActivityForResult(intent, 24);
    }

    private void archivePayment(final MAOPayments payment) {

        payment.addServerRequestListener(new ServerRequestListener() {

            @Override
            public void requestGotUnexpectedResponse(String message) {
                hideProgressDialog();
                showUnexpectedResponseError(message);

            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String message) {
                hideProgressDialog();
                showErrorDialog(code, message);
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                showConnectionError();

            }

            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();

            }

            @Override
            public void serverRequestSuccess(Resource obj) {
                hideProgressDialog();
                // Marks the screen archived and re-runs onPrepareOptionsMenu. It then rebinds
                // using the payment object held before the request, not the response.
                status = "archived";
                invalidateOptionsMenu();
                bindPayment(payment);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();

            }

        });
        payment.postToArchived();
    }

    private void unarchivePayment(final MAOPayments payment) {

        payment.addServerRequestListener(new ServerRequestListener() {

            @Override
            public void requestGotUnexpectedResponse(String message) {
                hideProgressDialog();
                showUnexpectedResponseError(message);

            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String message) {
                hideProgressDialog();
                showErrorDialog(code, message);
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                showConnectionError();

            }

            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();

            }

            @Override
            public void serverRequestSuccess(Resource obj) {
                hideProgressDialog();
                // Unarchiving returns the screen to the "paid" styling and menu, never "active".
                // It rebinds from the server's response, which must be an MAOPayments for the
                // cast.
                status = "paid";
                invalidateOptionsMenu();
                bindPayment((MAOPayments) obj);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();

            }

        });
        payment.postToUnarchived();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the edit form (code 24) replaces the payment. The edited
        // object comes back under the full-name key, unlike the plain "payment" key sent to the
        // form.
        if (resultCode == RESULT_OK && requestCode == 24) {
            payment = (MAOPayments) data.getSerializableExtra("net.quaralio.android.app.activities.PaymentDetailsActivity.PAYMENT_KEY");
            bindPayment(payment);
        }
    }

    /**
     * Rebuilds the action bar and fills every view from the given payment. A null status gets the
     * paid styling.
     */
    private void bindPayment(final MAOPayments payment) {
        final PaymentDetailsViews views = new PaymentDetailsViews();

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customNav = null;
        // Same three-way choice as onCreate: each status gets its own colour resource and custom
        // bar layout, and null or any other value falls to the last branch.
        if ("active".equals(status)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.piction_blue_approx)));
            customNav = inflater.inflate(R.layout.payments_detail_action_bar_active, null);
        } else if ("archived".equals(status)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.oxford_blue_approx)));
            customNav = inflater.inflate(R.layout.payments_archived_action_bar, null);
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mantis_approx)));
            customNav = inflater.inflate(R.layout.payments_detail_action_barpaid, null);
        }
        // The custom view is centred at its natural size. Replacing it on each bind swaps the
        // layout when the status changes.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav, params);

        // Its layout argument is ignored by the constructor.
        variantAdapter = new PaymentVariantAdapter(getApplicationContext(), R.layout.group_list_row);

        views.holderView = (RelativeLayout) findViewById(R.id.holderView);
        views.paymentsTeamLayout = (RelativeLayout) findViewById(R.id.paymentsTeamLayout);
        views.paymentsRateLayout = (RelativeLayout) findViewById(R.id.paymentsRateLayout);
        views.notifyPayersLayout = (RelativeLayout) findViewById(R.id.notifyPayersLayout);
        views.additionalInformationLayout = (RelativeLayout) findViewById(R.id.additionalInformationLayout);
        views.statistics = (LinearLayout) findViewById(R.id.statistics);
        views.statusTxt = (TypefaceTextView) findViewById(R.id.statusTxt);
        views.statusTxtArchived = (TypefaceTextView) findViewById(R.id.statusTxtArchived);
        views.statusTxtPaid = (TypefaceTextView) findViewById(R.id.statusTxtPaid);
        views.calendarBtn1 = (TypefaceTextView) findViewById(R.id.calendarBtn1);
        views.calendarBtn2 = (TypefaceTextView) findViewById(R.id.calendarBtn2);
        views.paymentTitle = (TypefaceTextView) findViewById(R.id.paymentTitle);
        views.paymentsTeam = (TypefaceTextView) findViewById(R.id.paymentsTeam);
        views.paymentsRate = (TypefaceTextView) findViewById(R.id.paymentsRate);
        views.paymentsCollectedLabel = (TypefaceTextView) findViewById(R.id.paymentsCollectedLabel);
        views.paymentsCollected = (TypefaceTextView) findViewById(R.id.paymentsCollected);
        views.totalPayers = (TypefaceTextView) findViewById(R.id.totalPayers);
        views.succesedPayers = (TypefaceTextView) findViewById(R.id.succesedPayers);
        views.subscribedPayers = (TypefaceTextView) findViewById(R.id.subscribedPayers);
        views.pendingPayers = (TypefaceTextView) findViewById(R.id.pendingPayers);
        views.failedPayers = (TypefaceTextView) findViewById(R.id.failedPayers);
        views.notifyPayers = (TypefaceTextView) findViewById(R.id.notifyPayers);
        views.notificationTxt = (TypefaceTextView) findViewById(R.id.notificationTxt);
        views.paymentsShareTxt = (TypefaceTextView) findViewById(R.id.paymentsShareTxt);
        views.seekBar = (SeekBar) findViewById(R.id.seekBar);
        views.notifyPayers2 = (TypefaceTextView) findViewById(R.id.notifyPayers2);
        views.gridView = (ExpandableHeightGridView) findViewById(R.id.gridView);

        // The variants are copied into a new list before the adapter is attached, since getCount
        // and getView read this field. A null array from getPaymentVariants makes this line throw
        // NullPointerException.
        paymentVariants = new ArrayList<>(Arrays.asList(payment.getPaymentVariants()));
        views.gridView.setAdapter(variantAdapter);
        views.gridView.setExpanded(true);
        variantAdapter.notifyDataSetChanged();

        views.additionalInformationTxt = (TypefaceTextView) findViewById(R.id.additionalInformationTxt);
        views.deletePaymentTxt = (TypefaceTextView) findViewById(R.id.deletePaymentTxt);

        // Shown here, once data has been bound.
        views.holderView.setVisibility(View.VISIBLE);

        // A notification date means payers were already contacted: statistics, the progress bar
        // and the manage-payers link are shown, and the notify button and its hint are hidden.
        // Without a date, the reverse holds.
        if (payment.getNotifiedAt() != null) {
            views.seekBar.setVisibility(View.VISIBLE);
            views.statistics.setVisibility(View.VISIBLE);
            views.notifyPayers2.setVisibility(View.VISIBLE);
            views.notifyPayers2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PaymentDetailsActivity.this, ManagePayersActivity.class);
                    intent.putExtra("payment", payment);
                    startActivity(intent);
                }
            });

            // Pending counts everyone not fully paid, so partial and failed payers are included.
            // For example, 10 total with 6 paid gives 4.
            int pendingPayersNumber = payment.getTotalPayers() - payment.getTotalPaidPayers();

            views.totalPayers.setText(String.valueOf(payment.getTotalPayers()));

            // Each count is shown only when above zero; zero, or a negative pending number, hides
            // its badge.
            if (payment.getTotalPaidPayers() > 0) {
                views.succesedPayers.setText(String.valueOf(payment.getTotalPaidPayers()));
                views.succesedPayers.setVisibility(View.VISIBLE);
            } else {
                views.succesedPayers.setVisibility(View.GONE);
            }

            if (payment.getFailed() > 0) {
                views.failedPayers.setText(String.valueOf(payment.getFailed()));
                views.failedPayers.setVisibility(View.VISIBLE);
            } else {
                views.failedPayers.setVisibility(View.GONE);
            }

            if (pendingPayersNumber > 0) {
                views.pendingPayers.setText(String.valueOf(pendingPayersNumber));
                views.pendingPayers.setVisibility(View.VISIBLE);
            } else {
                views.pendingPayers.setVisibility(View.GONE);
            }

            if (payment.getTotalPartialPaidPayers() > 0) {
                views.subscribedPayers.setText(String.valueOf(payment.getTotalPartialPaidPayers()));
                views.subscribedPayers.setVisibility(View.VISIBLE);
            } else {
                views.subscribedPayers.setVisibility(View.GONE);
            }

            // Consume all touches so the progress bar stays read-only
            views.seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Progress uses a 0 to 100 scale. intValue drops the fraction, so a paid percent of
            // 66.7 shows as 66.
            views.seekBar.setMax(100);
            views.seekBar.setProgress(payment.getPaidPercent().intValue());
            views.notifyPayers.setVisibility(View.GONE);
            views.notificationTxt.setVisibility(View.GONE);

        } else {
            views.notifyPayers.setVisibility(View.VISIBLE);
            views.notifyPayers2.setVisibility(View.GONE);
            views.notifyPayers.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // A payment without a team id goes to NotifyPayersActivity, and one with a
                    // team id goes to SendEventLinkedPaymentActivity; both receive the payment
                    // under "payment".
                    if (payment.getTeamId() == null) {
                        intent = new Intent(PaymentDetailsActivity.this, NotifyPayersActivity.class);
                    } else {
                        intent = new Intent(PaymentDetailsActivity.this, SendEventLinkedPaymentActivity.class);
                    }
                    intent.putExtra("payment", payment);
                    startActivity(intent);
                }
            });
            views.notificationTxt.setVisibility(View.VISIBLE);
            views.seekBar.setVisibility(View.GONE);
            views.statistics.setVisibility(View.GONE);
        }

        views.calendarBtn1.setText(payment.getDueDateAtMonth());
        views.calendarBtn2.setText(payment.getDueDateAtDayInMonth());
        views.paymentTitle.setText(payment.getTitle());
        // The text is the symbol, a space, then two decimals. For example, "$" and 125.5 give "$
        // 125.50".
        views.paymentsCollected.setText(payment.getCurrencySymbol() + " " + String.format("%.2f", payment.getCollectedAmount()));

        if (payment.getTeamTitle() != null) {

            views.paymentsTeam.setText(payment.getTeamTitle());
            views.paymentsTeamLayout.setVisibility(View.VISIBLE);

        } else {
            views.paymentsTeamLayout.setVisibility(View.GONE);
        }

        if (payment.getAllowsSubscriptionPayment()) {
            // Two label strings are joined around the count with no added spaces, so any spacing
            // has to come from the string resources.
            views.paymentsRate.setText(getString(R.string.alloes_label) + payment.getNumSubscriptionPayments() + getString(R.string.monthly_payments_label));
            views.paymentsRateLayout.setVisibility(View.VISIBLE);
        } else {
            views.paymentsRateLayout.setVisibility(View.GONE);
        }

        // With no short URL, the share text stays as the layout has it and no share action is
        // wired.
        if (payment.getTinyUrl() != null) {
            views.paymentsShareTxt.setText(payment.getTinyUrl());
            views.paymentsShareTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the URL as plain text with ACTION_SEND, and the system offers the apps
                    // that accept it.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, payment.getTinyUrl());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
        }
        // Null and empty explanations both hide the section.
        if (payment.getExplanation() != null && !payment.getExplanation().equals("")) {
            views.additionalInformationLayout.setVisibility(View.VISIBLE);
            views.additionalInformationTxt.setText(payment.getExplanation());
        } else {
            views.additionalInformationLayout.setVisibility(View.GONE);
        }

        // Deletion is offered only while the payment has never been sent to payers and nobody has
        // paid; otherwise the delete text is hidden.
        if (payment.getNotifiedAt() == null && payment.getTotalPaidPayers() == 0) {

            views.deletePaymentTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog can't be dismissed by back or an outside tap. Only Delete calls
                    // deletePayment; Cancel just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentDetailsActivity.this, R.style.ClubTheme_DialogDelete).setMessage(R.string.delete_payment_question).setCancelable(false)
                            .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    deletePayment();
                                }
                            }).setNegativeButton(getString(R.string.cancel), null);
                    builder.show();
                }
            });
        } else {
            views.deletePaymentTxt.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_details);

        // Stored before anything else, since bindPayment restyles the bar on every call.
        actionBar = getSupportActionBar();
        actionBar.setTitle("");

        // The "payment" extra is required, because the archive-date check below reads the payment
        // without a null check.
        if (getIntent().hasExtra("payment")) {
            payment = (MAOPayments) getIntent().getSerializableExtra("payment");
        }
        // The "view" extra sets the initial status; a payment with an archive date overrides it to
        // archived.
        if (getIntent().hasExtra("view")) {
            status = getIntent().getStringExtra("view");
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (payment.getArchiveDate() != null) {
            status = "archived";
        }
        // Gives the bar its status colour right away, before the first refresh binds the custom
        // layout.
        if ("active".equals(status)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.piction_blue_approx)));
            inflater.inflate(R.layout.payments_detail_action_bar_active, null);

        } else if ("archived".equals(status)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.oxford_blue_approx)));
            inflater.inflate(R.layout.payments_archived_action_bar, null);

        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mantis_approx)));
            inflater.inflate(R.layout.payments_detail_action_barpaid, null);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Starts the first load; onResume calls refreshData again right after, as part of the
        // normal start sequence.
        refreshData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        RequestManager requestManager = RequestManager.getInstance();
        payment.getTeamId();
        // Each action re-maps the PUT route for payments before sending the request
        switch (item.getItemId()) {
            case R.id.edit:

                // Edit restores the plain /payments/{id} route, replacing any archive or unarchive
                // route set by an earlier action.
                requestManager.deleteRoute(MAOPayments.class, IHttpRequestType.PUT);

                requestManager.addRoute(MAOPayments.class, "/payments/{id}", IHttpRequestType.PUT);

                openEditForm(payment);
                return true;

            case R.id.archive:
                // The route is swapped before archivePayment runs, so its request is sent while
                // the /archive route is registered.
                requestManager.deleteRoute(MAOPayments.class, IHttpRequestType.PUT);

                requestManager.addRoute(MAOPayments.class, "/payments/{id}/archive", IHttpRequestType.PUT);

                archivePayment(payment);
                return true;

            case R.id.active:
                // Same order as archive: the /unarchive route is in place before unarchivePayment
                // sends its request.
                requestManager.deleteRoute(MAOPayments.class, IHttpRequestType.PUT);

                requestManager.addRoute(MAOPayments.class, "/payments/{id}/unarchive", IHttpRequestType.PUT);
                unarchivePayment(payment);
                return true;

            default:
                // Any other item goes to the superclass.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this activity and any action listeners from the payment; onResume re-registers
        // this activity through refreshData. The null check covers a pause before a payment was
        // set.
        if (payment != null) {
            payment.removeAllServerRequestListeners();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_payments, menu);

        // Menu items are picked by position, so they depend on the order in menu_payments. Item 1
        // appears for a paid payment whose due date has already passed, for example one due
        // yesterday.
        if ("paid".equals(status) && payment.getDueDateInMilliseconds() < new Date().getTime()) {
            MenuItem item = menu.getItem(1);
            item.setVisible(true);
        }

        // Item 0 appears only on archived payments.
        if ("archived".equals(status)) {
            MenuItem item = menu.getItem(0);
            item.setVisible(true);
        }

        // Item 2 appears only when the last refresh found no paid payers.
        if (noPayersPaid) {
            MenuItem item = menu.getItem(2);
            item.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void serverRequestSuccess(Resource obj) {
        super.serverRequestSuccess(obj);
        // This local shadows the field, so the field keeps the earlier object, which the menu
        // actions continue to use.
        MAOPayments payment = (MAOPayments) obj;

        // Recomputed on every refresh. invalidateOptionsMenu then re-runs onPrepareOptionsMenu
        // with the new value and the current status.
        noPayersPaid = payment.getTotalPaidPayers() == 0 ? true : false;

        invalidateOptionsMenu();

        // The views are filled from the fresh server copy, so the counts and statistics reflect
        // the latest load.
        bindPayment(payment);
    }
}
