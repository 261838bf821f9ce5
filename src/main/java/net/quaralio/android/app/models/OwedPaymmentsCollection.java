/*
 * Paginated collection of OwedPayment resources, requested 50 per page through the superclass; the
 * user id passed to the constructor is stored on the instance.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class OwedPaymmentsCollection extends PaginatedResourceCollection<OwedPayment> implements Serializable {

    private static int MAX_PAGE_SIZE = 50;

    private long userId;

    public OwedPaymmentsCollection(long userId) {

        super(OwedPayment.class, MAX_PAGE_SIZE);
        this.userId = userId;
    }
}
