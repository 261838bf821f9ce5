/*
 * Lists the current session user's paid payment requests, using the payments list behaviour
 * inherited from AbstractPaymentsFragment. Before each request, it shows the progress dialog only
 * when showLoader is set, and it shows the no_paid_payment_requests empty-state text while nothing
 * has been loaded yet.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PaidPaymentsCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class PaidPaymentsFragments extends AbstractPaymentsFragment {

    @Override
    protected PaginatedResourceCollection<MAOPayments> buildResourceCollection() {
        // The collection is scoped to the user id of the current Session.
        return new PaidPaymentsCollection(Session.getCurrentSession().getUserId());
    }

    public void serverRequestStarting() {
        if (showLoader == true) {
            showProgressDialog();
        }
        // Only while no payments have been loaded is the empty-state message shown and textView4
        // hidden.
        if (resources.size() == 0) {
            TextView emptyStateTxt = (TextView) view.findViewById(R.id.textView2);
            emptyStateTxt.setVisibility(View.VISIBLE);
            emptyStateTxt.setText(R.string.no_paid_payment_requests);
            ((TextView) view.findViewById(R.id.textView4)).setVisibility(View.INVISIBLE);
        }
    }
}
