/*
 * Shows the details of one payment transaction passed in the intent under
 * TransactionsFragment.TRANSACTION_EXTRA. Without that extra, only the custom action bar is set up
 * and the layout keeps its default content. With it, a date badge is filled from the first paid-at
 * entry and all entries are listed, then subscription progress is added for pending transactions.
 * Amount, fee and total are shown with two decimals, and a status label is coloured according to
 * the status string.
 */
package net.quaralio.android.app.activities;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.util.DateTimeUtils;

import java.util.Calendar;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.TransactionsFragment;
import net.quaralio.android.app.models.PaymentTransaction;
import net.quaralio.android.app.views.TypefaceTextView;

public class TransactionDetailsActivity extends BaseActivity{
    /**
     * Prefixed to the status label text in the switch at the end of onCreate, each followed by a
     * space.
     */
    private String  paidIcon = "\uf00c",
                    subscribedIcon = "\uf021",
                    pendingIcon = "\uf017";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_detail);

        LayoutInflater inflator = (LayoutInflater) this.getSystemService( this.LAYOUT_INFLATER_SERVICE );
        View v = inflator.inflate(R.layout.custom_teams_action_bar_layout, null);

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setTitle("");
        // Sets the back indicator icon; unlike the payers screen, home-as-up is not enabled here.
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mActionBar.setDisplayShowCustomEnabled(true);

        ImageView imageView = (ImageView)v.findViewById(R.id.logo);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.payments_logo));

        mActionBar.setCustomView(v, params);

        // Both the extras bundle and the transaction entry must be present; otherwise nothing
        // below runs.
        if (getIntent().getExtras() != null && getIntent().getExtras().get(TransactionsFragment.TRANSACTION_EXTRA) != null) {
            PaymentTransaction paymentTransaction = (PaymentTransaction)
                    getIntent().getExtras().get(TransactionsFragment.TRANSACTION_EXTRA);

            TypefaceTextView calendarBtn1 = (TypefaceTextView) findViewById(R.id.calendarBtn1);
            TypefaceTextView calendarBtn2 = (TypefaceTextView) findViewById(R.id.calendarBtn2);
            TextView productName = (TypefaceTextView) findViewById(R.id.productName);
            TextView merchantName = (TypefaceTextView) findViewById(R.id.merchantName);
            TypefaceTextView subscribedTxt = (TypefaceTextView) findViewById(R.id.subscribedTxt);
            View vwMaoEmailDivider = findViewById(R.id.vw_mao_email_divider);
            TextView datePaid = (TypefaceTextView) findViewById(R.id.datePaid);
            TypefaceTextView nextDate = (TypefaceTextView) findViewById(R.id.nextDate);
            TypefaceTextView nextTxt = (TypefaceTextView) findViewById(R.id.nextTxt);
            TextView categoryName = (TypefaceTextView) findViewById(R.id.categoryName);
            TextView ammountValue = (TypefaceTextView) findViewById(R.id.ammountValue);
            TypefaceTextView feeValue = (TypefaceTextView) findViewById(R.id.feeValue);
            TypefaceTextView feeTxt = (TypefaceTextView) findViewById(R.id.feeTxt);
            TextView totalAmmount = (TypefaceTextView) findViewById(R.id.totalAmmount);
            TextView statusTxt = (TextView) findViewById(R.id.statusTxt);

            // The subscription views start hidden and are shown again only for a pending
            // transaction.
            subscribedTxt.setVisibility(View.GONE);
            vwMaoEmailDivider.setVisibility(View.GONE);
            nextDate.setVisibility(View.GONE);
            nextTxt.setVisibility(View.GONE);

            // With no paid-at entries, the calendar badge and its separator become INVISIBLE,
            // which keeps their layout space. Otherwise the first entry supplies the day and an
            // English short month; a date on 5 March shows "5" and "Mar".
            if (paymentTransaction.getPaidAt().length == 0) {
                calendarBtn1.setVisibility(View.INVISIBLE);
                calendarBtn2.setVisibility(View.INVISIBLE);
                findViewById(R.id.v_calendar_separator_line).setVisibility(View.INVISIBLE);
            } else {
                calendarBtn2.setText(String.valueOf(DateTimeUtils.parseLongDateToCalendar(
                        paymentTransaction.getPaidAt()[0]).get(Calendar.DAY_OF_MONTH)));
                calendarBtn1.setText(String.valueOf(DateTimeUtils.parseLongDateToCalendar(
                                paymentTransaction.getPaidAt()[0])
                                .getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH)
                ));
            }
            productName.setText(paymentTransaction.getTitle());
            merchantName.setText(paymentTransaction.getMerchant());
            // Appends every paid-at entry to the view's current text, with a newline after each
            // one except the last. The entries ["a", "b", "c"] give "a\nb\nc".
            for (int index = 0; index < paymentTransaction.getPaidAt().length; index++) {
                if (index != paymentTransaction.getPaidAt().length - 1) {
                    datePaid.setText(datePaid.getText().toString() + paymentTransaction.getPaidAt()[index] + "\n");
                } else {
                    datePaid.setText(datePaid.getText().toString() + paymentTransaction.getPaidAt()[index]);
                }
            }
            // The status comparison is case-sensitive, and getStatus() must be non-null.
            if (paymentTransaction.getStatus().equals("pending")) {
                subscribedTxt.setVisibility(View.VISIBLE);
                vwMaoEmailDivider.setVisibility(View.VISIBLE);
                nextDate.setVisibility(View.VISIBLE);
                nextTxt.setVisibility(View.VISIBLE);
                nextDate.setText(paymentTransaction.getNextPaymentDate());
                // Paid instalments are the total count minus the remaining count. For 12 payments,
                // 4 remaining, symbol "$" and an interval amount of 25.5, the text is "8/12", then
                // the complete_at string, then "$25.50/mo".
                subscribedTxt.setText(String.valueOf(paymentTransaction.getNumSubscriptionPayments()-
                        paymentTransaction.getSubscriptionIntervalRemaining()) + "/" +
                        String.valueOf(paymentTransaction.getNumSubscriptionPayments() + getString(R.string.complete_at)+
                        paymentTransaction.getCurrency_symbol()+ String.format("%.2f", paymentTransaction.getSubscriptionIntervalAmount()) + "/mo"));
            }
            categoryName.setText(paymentTransaction.getVariant());

            // Transactions that allow subscription payment show the per-interval amount with the
            // per-month label; others show the full amount. String.format uses the device's
            // default locale, so the decimal separator can be a comma.
            if(paymentTransaction.isAllowsSubscriptionPayment()){
                ammountValue.setText(paymentTransaction.getCurrency_symbol() +
                        String.format("%.2f", paymentTransaction.getSubscriptionIntervalAmount())+
                        getString(R.string.per_month_label));
            }else{
                ammountValue.setText(paymentTransaction.getCurrency_symbol() +
                        String.format("%.2f", paymentTransaction.getAmount()));
            }

            // The fee row is shown only for a non-null, positive fee. Otherwise the value and its
            // caption are both hidden.
            if(paymentTransaction.getFee()!=null && paymentTransaction.getFee() > 0) {
                feeValue.setText(paymentTransaction.getCurrency_symbol() +
                        String.format("%.2f", paymentTransaction.getFee()));
            }else{
                feeValue.setVisibility(View.GONE);
                feeTxt.setVisibility(View.GONE);
            }
            totalAmmount.setText(paymentTransaction.getCurrency_symbol()+ String.format("%.2f",
                    paymentTransaction.getTotal()));

            // The label's background must be a LayerDrawable containing a GradientDrawable layer
            // with id shape1, or the casts fail.
            final LayerDrawable background = (LayerDrawable) statusTxt.getBackground();
            final GradientDrawable gradientShape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape1);
            final GradientDrawable gradientShape1 = (GradientDrawable) background.findDrawableByLayerId(R.id.shape1);
            // Both references point to the shape1 layer, so it is first set to transparent and
            // then recoloured by any matched status below. Unmatched statuses leave it
            // transparent.
            gradientShape1.setColor(getResources().getColor(android.R.color.transparent));
            // Only "paid offline", "pending" and "paid" are handled; any other status leaves the
            // label text and text colour as the layout defines them. A pending transaction reads
            // "subscribed" in blue when it allows subscription payment, and "pending" otherwise.
            switch(paymentTransaction.getStatus()){
                case "paid offline":
                    statusTxt.setText(paidIcon + " "+ getString(R.string.paid_offline).toUpperCase() );
                    statusTxt.setTextColor(getResources().getColor(R.color.mantis_approx));
                    gradientShape.setColor(getResources().getColor(R.color.mantis_approx));
                    break;
                case "pending":
                    if(paymentTransaction.isAllowsSubscriptionPayment()){
                        statusTxt.setText(subscribedIcon + " "+ getString(R.string.subscribed).toUpperCase() );
                        statusTxt.setTextColor(getResources().getColor(R.color.piction_blue_approx));
                        gradientShape.setColor(getResources().getColor(R.color.piction_blue_approx));
                    }else{
                        statusTxt.setText(pendingIcon + " "+ getString(R.string.pending).toUpperCase() );
                        statusTxt.setTextColor(getResources().getColor(R.color.california_approx));
                        gradientShape.setColor(getResources().getColor(R.color.california_approx));
                    }
                    break;
                case "paid":
                    statusTxt.setText(paidIcon+ " " +getString(R.string.paid).toUpperCase());
                    statusTxt.setTextColor(getResources().getColor(R.color.mantis_approx));
                    gradientShape.setColor(getResources().getColor(R.color.mantis_approx));
                    break;

            }

        }
    }
}
