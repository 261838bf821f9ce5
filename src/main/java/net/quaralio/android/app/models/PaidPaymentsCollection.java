/*
 * Paginated collection of MAOPayments resources, requested 50 per page through the superclass; the
 * user id passed to the constructor is stored on the instance.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class PaidPaymentsCollection extends PaginatedResourceCollection<MAOPayments> implements Serializable {

    private static int MAX_PAGE_SIZE = 50;

    private long userId;

    public PaidPaymentsCollection(long userId) {

        super(MAOPayments.class, MAX_PAGE_SIZE);
        this.userId = userId;
    }


}
