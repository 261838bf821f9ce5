/*
 * Shows a club's address and its map location. setClub stores the club and binds it, and
 * onCreateView binds it again so that a club set before the view existed is shown. The map arrives
 * asynchronously: onAttachFragment finds the map child fragment and requests the map. onMapReady
 * then stores the map and draws the marker, because showMarker does nothing until the map exists.
 * The edit footer appears only for members with permission 1. The buttons open the location form
 * or a full map activity for the stored club.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.MapActivity;
import net.quaralio.android.app.activities.club.LocationFormActivity;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;

public class ClubLocationFragment extends BaseFragment  implements OnMapReadyCallback {
    @BindView(R.id.sc_club_location) TextView addressTextView;
    @BindView(R.id.mc_club_location) View locationContainer;
    @BindView(R.id.mc_club_empty_location) View locationEmptyContainer;
    @BindView(R.id.rl_club_map_container) RelativeLayout mapContainer;
    @BindView(R.id.rl_club_map_empty_container) RelativeLayout mapEmptyContainer;
    @BindView(R.id.ll_edit_club_container) View editFooterContainer;

    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady runs, and showMarker checks it.
     */
    private GoogleMap googleMap;
    private Club club;

    /**
     * A null club shows the empty state. The address text is set only when an address exists, and
     * the map container shows only when both latitude and longitude are present; otherwise the
     * empty map placeholder shows.
     */
    private void bindClub(Club club){
        if(club != null){
            if( club.getAddress() != null){
                addressTextView.setText(club.getFormattedAddress("\n"));
            }
            if(club.getLatitude() != null && club.getLongitude() != null){
                showMarker(club.getFormattedAddress(", "), club.getLatitude(), club.getLongitude());
                mapContainer.setVisibility(View.VISIBLE);
                mapEmptyContainer.setVisibility(View.GONE);
            } else {
                mapContainer.setVisibility(View.GONE);
                mapEmptyContainer.setVisibility(View.VISIBLE);
            }
            setEmptyState(false);
        } else {
            setEmptyState(true);
        }
    }

    /**
     * This only ever turns the footer on. Without permission, the footer keeps whatever visibility
     * the layout gave it.
     */
    private void updateEditVisibility() {
        // permission 1 allows editing the club
        if(ClubMembership.getCurrentMember().hasPermission(1)){
            editFooterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing first means that rebinding replaces the previous marker rather than adding a second
     * one.
     */
    private void showMarker(String title, double latitude, double longitude) {
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions()
            .position(latLng)
            .title(title);
        googleMap.addMarker(markerOptions).showInfoWindow();
        // center slightly above the marker
        latLng = new LatLng(latitude + 0.001f, longitude);
        int zoomLevel = 15;
        // Both camera moves apply instantly with no animation. The zoom is set first, then the pan
        // centres on the shifted point.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            locationContainer.setVisibility(View.GONE);
            locationEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            locationContainer.setVisibility(View.VISIBLE);
            locationEmptyContainer.setVisibility(View.GONE);
        }
        // Runs for both the empty and the filled state, so the edit footer can appear either way.
        updateEditVisibility();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // This draws the marker for a club that was set before the map became ready, when
        // showMarker returned early.
        if (club != null && club.getLatitude() != null && club.getLongitude() != null) {
            showMarker(club.getFormattedAddress(", "), club.getLatitude(), club.getLongitude());
        }
    }

    public void setClub(Club club) {
        this.club = club;
        bindClub(club);
    }

    @OnClick(R.id.ll_edit_container) void editClicked(){
        Intent intent = new Intent(getContext(), LocationFormActivity.class);
        // The club is cast to Parcelable to go into the intent. A null club is passed as a null
        // extra.
        intent.putExtra("net.quaralio.android.ExtraClub", (Parcelable) club);
        startActivity(intent);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The child's own fragment manager is this fragment's child manager, and the map is looked
        // up there by id. The lookup runs for every child that attaches and assumes the result is
        // a SupportMapFragment.
        FragmentManager fm = childFragment.getFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_club_location);
        mapFragment.getMapAsync(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_club_location, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        bindClub(club);
        return rootView;
    }

    @OnClick(R.id.btn_show_map) void openMap() {
        Intent intent = new Intent(getContext(), MapActivity.class);
        // The coordinates are unboxed and narrowed to float for the extras, so this needs a club
        // with both values set.
        intent.putExtra("lat", (float) club.getLatitude().doubleValue());
        intent.putExtra("lng", (float) club.getLongitude().doubleValue());
        startActivity(intent);
    }
}
