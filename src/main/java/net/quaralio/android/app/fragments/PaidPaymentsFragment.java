/*
 * Payments list for the paid payments of the current session's user, built on
 * AbstractPaymentsFragment through its createCollection hook. It logs a screen view on each start
 * and, when a request begins with nothing loaded yet, shows the no-paid-payments text.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import app.util.AnalyticsTracker;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PaidPaymentsCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class PaidPaymentsFragment extends AbstractPaymentsFragment {

    @Override
    protected PaginatedResourceCollection<MAOPayments> createCollection() {
        // The collection is tied to the user id read at the moment it is created.
        return new PaidPaymentsCollection(Session.getCurrentSession().getUserId());
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.logScreenView("View Paid Assignments", getActivity());
    }

    /**
     * Called when the server request is being sent.
     * <p>
     * Shows the refresh indicator while refreshing and, if there are no payments yet,
     * the empty message.
     */
    @Override
    public void serverRequestStarting() {
        // Only a refresh shows the swipe indicator; other requests leave it alone.
        if (refreshing) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // With no payments loaded yet, textView2 shows the empty message and textView4 is hidden
        // but keeps its space.
        if (payments.size() == 0) {
            TextView textView2 = (TextView) rootView.findViewById(R.id.textView2);
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(R.string.no_paid_payment_requests);

            TextView textView4 = (((TextView) rootView.findViewById(R.id.textView4)));
            textView4.setVisibility(View.INVISIBLE);
        }

    }
}
