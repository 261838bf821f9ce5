/*
 * Receives the result of the full-member request that NonOrganiserOptionsClickListener starts. On
 * success it casts the returned resource to Member, stores it as the dashboard's currentMember and
 * opens that member's profile; the cast throws ClassCastException for any other resource. The
 * start, connection, API, timeout and unexpected-response callbacks do nothing, so a failed
 * request leaves the dashboard unchanged.
 */
package net.quaralio.android.app.activities;

import net.quaralio.android.app.models.Member;
import net.quaralio.android.framework.rest.core.Resource;

class NonOrganiserMemberProfileListener implements Resource.ServerRequestListener {


    final NonOrganiserOptionsClickListener parent;

    NonOrganiserMemberProfileListener(NonOrganiserOptionsClickListener parent){
        this.parent = parent;
    }

    @Override
    public void serverRequestSuccess(Resource returnedResource) {
        parent.dashboard.currentMember = (Member) returnedResource;
        parent.dashboard.showMemberProfile(parent.dashboard.currentMember);
    }

    @Override
    public void serverRequestStarting() {
    }

    @Override
    public void serverRequestConnectionErrorOccured() {
    }

    @Override
    public void serverRequestAPIErrorOccured(int statusCode, String errorResponseString) {
    }

    @Override
    public void serverRequestTimeoutErrorOccured() {
    }

    @Override
    public void requestGotUnexpectedResponse(String errorMessage) {
    }
}
