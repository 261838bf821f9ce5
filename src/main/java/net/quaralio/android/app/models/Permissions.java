/*
 * Holds the logged member's manager flags, read from JSON keys that contain a space and a capital
 * letter, such as "Team manager", and has setters for changing them locally. loggedMemberId is set
 * through the one-argument constructor or its setter.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Permissions extends BaseModel {

    /**
     * The key must match the server's field name exactly, space and capital included; when a key
     * is absent its primitive flag stays false.
     */
    @JsonProperty("Team manager")
    private boolean teamManager;

    @JsonProperty("Club manager")
    private boolean clubManager;

    @JsonProperty("Gallery manager")
    private boolean galleryManager;

    @JsonProperty("Document manager")
    private boolean documentManager;

    @JsonProperty("Payment manager")
    private boolean paymentManager;

    private long loggedMemberId;

    public long getLoggedMemberId() {
        return loggedMemberId;
    }

    public void setLoggedMemberId(long loggedMemberId) {
        this.loggedMemberId = loggedMemberId;
    }

    public boolean isClubManager() {
        return clubManager;
    }

    public void setClubManager(boolean clubManager) {
        this.clubManager = clubManager;
    }

    public boolean isTeamManager() {
        return teamManager;
    }

    public void setTeamManager(boolean teamManager) {
        this.teamManager = teamManager;
    }

    public boolean isGalleryManager() {
        return galleryManager;
    }

    public void setGalleryManager(boolean galleryManager) {
        this.galleryManager = galleryManager;
    }

    public boolean isDocumentManager() {
        return documentManager;
    }

    public void setDocumentManager(boolean documentManager) {
        this.documentManager = documentManager;
    }

    public boolean isPaymentManager() {
        return paymentManager;
    }

    public void setPaymentManager(boolean paymentManager) {
        this.paymentManager = paymentManager;
    }

    /**
     * No-argument constructor, which Jackson needs to create the object before filling its fields;
     * loggedMemberId stays 0.
     */
    public Permissions () {
    }

    public Permissions (long loggedMemberId) {
        this.loggedMemberId = loggedMemberId;
    }

}
