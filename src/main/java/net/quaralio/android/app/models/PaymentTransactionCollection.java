/*
 * Paginated collection of PaymentTransaction items that hands the element type and a page size of
 * 50 to its superclass.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class PaymentTransactionCollection extends PaginatedResourceCollection<PaymentTransaction> implements Serializable {
    private static int MAX_PAGE_SIZE = 50;

    public PaymentTransactionCollection() {
        super(PaymentTransaction.class, MAX_PAGE_SIZE);
    }
}
