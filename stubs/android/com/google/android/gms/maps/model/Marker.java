// Stand-in for the Google Maps SDK for Android (not served by any reachable registry): a map that draws nothing but keeps its markers and camera.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
