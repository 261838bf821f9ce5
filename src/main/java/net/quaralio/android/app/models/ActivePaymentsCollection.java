/*
 * Paginated collection of MAOPayments for one user, built by handing the element class and a fixed
 * page size of 50 to PaginatedResourceCollection.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class ActivePaymentsCollection extends PaginatedResourceCollection<MAOPayments> implements Serializable {

    private static int MAX_PAGE_SIZE = 50;

    private long userId;

    public ActivePaymentsCollection(long userId) {
        super(MAOPayments.class, MAX_PAGE_SIZE);
        this.userId = userId;
    }
}
