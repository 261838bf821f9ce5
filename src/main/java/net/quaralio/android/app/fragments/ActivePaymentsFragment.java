/*
 * Tab for active payments: it builds the active collection for the current user and logs the
 * screen view. When a request starts, the spinner appears only if this fragment is tab 0 of
 * PaymentsMAOActivity and a first-page reload is running.
 */
package net.quaralio.android.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AnalyticsTracker;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.PaymentsMAOActivity;
import net.quaralio.android.app.models.ActivePaymentsCollection;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class ActivePaymentsFragment extends AbstractPaymentsFragment {

    @Override
    protected PaginatedResourceCollection<MAOPayments> createCollection() {
        return new ActivePaymentsCollection(Session.getCurrentUser().getId());
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AnalyticsTracker.logScreenView("View Active Assignments" ,getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void serverRequestStarting() {
        // The cast requires the host activity to be PaymentsMAOActivity; any other host throws
        // ClassCastException.
        if (((PaymentsMAOActivity) this.getActivity()).getCurrentTabIndex() == 0) {
            if (refreshing) {
                startRefreshing();
            }
        }
        // While no payments are loaded, the placeholder texts are filled with the add-payment and
        // manage-payments prompts.
        if(payments.size() == 0){
            TextView textView2 = (TextView) rootView.findViewById(R.id.textView2);
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(R.string.add_an_payment_request);
            TextView textView4 = (TextView) rootView.findViewById(R.id.textView4);
            textView4.setVisibility(View.VISIBLE);
            textView4.setText(R.string.manage_payments_here);
        }
    }
}
