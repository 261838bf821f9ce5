/*
 * Paginated collection of archived MAOPayments for one user, built with MAOPayments as the element
 * class and a fixed page size of 50.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class ArchivedPaymentsCollection extends PaginatedResourceCollection<MAOPayments> implements Serializable {

    private static int MAX_PAGE_SIZE = 50;

    private long userId;

    public ArchivedPaymentsCollection(long userId) {
        super(MAOPayments.class, MAX_PAGE_SIZE);
        this.userId = userId;
    }
}
