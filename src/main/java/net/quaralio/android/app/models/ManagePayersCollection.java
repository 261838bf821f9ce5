/*
 * Serializable resource collection of PayerModel items. It passes the element class to its parent
 * and keeps the user id given at construction.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class ManagePayersCollection extends ResourceCollection<PayerModel> implements
        Serializable {

    private long userId;

    public ManagePayersCollection(long userId) {
        super(PayerModel.class);
        this.userId = userId;
    }
}
