/*
 * Tab for archived payments: it builds the archived collection from the session's user id, logs a
 * screen view on every start, and shows placeholder text while the list is empty.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import app.util.AnalyticsTracker;

import net.quaralio.android.R;
import net.quaralio.android.app.models.ArchivedPaymentsCollection;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class ArchivedPaymentsFragment extends AbstractPaymentsFragment {

    @Override
    protected PaginatedResourceCollection<MAOPayments> createCollection() {
        return new ArchivedPaymentsCollection(Session.getCurrentSession().getUserId());
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.logScreenView("View Archived Assignments" ,getActivity());
    }

    @Override
    public void serverRequestStarting() {
        // Here the refresh layout is driven directly, with no check on which tab is selected.
        if (refreshing) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // With an empty list, only the "no archived payments" message shows; INVISIBLE keeps
        // textView4's space in the layout.
        if(payments.size() == 0){
            TextView textView2 = (TextView) rootView.findViewById(R.id.textView2);
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(R.string.no_archived_payments);
            TextView textView4 = (TextView) rootView.findViewById(R.id.textView4);
            textView4.setVisibility(View.INVISIBLE);
        }
    }
}
