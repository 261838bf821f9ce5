// Stand-in for the Google Maps SDK for Android (not served by any reachable registry): a map that draws nothing but keeps its markers and camera.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
