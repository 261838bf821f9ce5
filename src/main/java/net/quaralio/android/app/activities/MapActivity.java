/*
 * Shows a destination passed as "lat" and "lng" float extras as a marker, then tracks the user's
 * position to offer recentring and external directions. The map arrives asynchronously, and only
 * then is the marker placed and fine-location permission checked or requested, because those steps
 * call into the map. A location-change listener keeps the current coordinates up to date. The two
 * buttons read those coordinates, and both act only while locationPermissionGranted is true.
 */
package net.quaralio.android.app.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.Locale;

import net.quaralio.android.R;

public class MapActivity extends BaseActivity {
  /**
   * Both start at 0 and change only when the location listener or the my-location button supplies
   * a fix; the directions button uses whatever values are present.
   */
  double currentLatitude;
  double currentLongitude;
  double destinationLatitude;
  double destinationLongitude;
  GoogleMap map;
  /**
   * Set to true by the already-granted path or the permission result, and to false when the result
   * is a denial.
   */
  boolean locationPermissionGranted = false;
  private Location lastLocation;

  private void showDestination() {
    // create marker
    Intent intent = getIntent();
    // A missing extra yields 0, and each float is widened to double, so the marker then sits at
    // latitude 0, longitude 0.
    destinationLatitude = intent.getFloatExtra("lat", 0);
    destinationLongitude = intent.getFloatExtra("lng", 0);
    LatLng location = new LatLng(destinationLatitude, destinationLongitude);
    MarkerOptions markerOpt = new MarkerOptions().position(location);
    // The anchor at (0.5, 0.5) centres the marker icon on the point rather than placing its bottom
    // edge there.
    markerOpt.anchor(0.5f, 0.5f);
    // adding a marker
    map.addMarker(markerOpt);
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
    // The map's own my-location button is hidden; the layout's myLocation button takes its place.
    map.getUiSettings().setMyLocationButtonEnabled(false);
    // Must run after map is assigned, because the granted and result paths call
    // setMyLocationEnabled on it.
    requestLocationPermission();
  }

  @Override
  protected String getScreenName() {
    return "View Location";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map_activity);
    setTitleRes(R.string.location);
    ((SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map))
        .getMapAsync(
            new OnMapReadyCallback() {
              @Override
              public void onMapReady(GoogleMap gMap) {
                map = gMap;
                if (locationPermissionGranted) {
                  listenForMyLocation();
                }
                showDestination();
              }
            });

    Button locationBtn = findViewById(R.id.myLocation);
    locationBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (locationPermissionGranted) {
              // On a device with GPS hardware but the GPS provider off, a dialog offers location
              // settings, and "No" closes the screen. The dialog does not block, so the location
              // read below still runs.
              if (getApplicationContext()
                      .getPackageManager()
                      .hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
                  && !((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                      .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder builder =
                    new AlertDialog.Builder(MapActivity.this, R.style.ClubTheme_Dialog);
                builder.setTitle(R.string.location_manager);
                builder.setMessage(R.string.enable_gps);
                builder.setPositiveButton(
                    getString(R.string.yes_label),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        Intent intent =
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                      }
                    });
                builder.setNegativeButton(
                    getString(R.string.no_label),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        finish();
                      }
                    });
                final AlertDialog alert = builder.create();
                alert.show();
              }
              // getMyLocation is null until the location layer has a fix; with a fix the camera
              // pans there and keeps its zoom.
              lastLocation = map.getMyLocation();
              if (lastLocation == null) {
                lastLocation = map.getMyLocation();
              } else {
                currentLatitude = lastLocation.getLatitude();
                currentLongitude = lastLocation.getLongitude();
                map.moveCamera(
                    CameraUpdateFactory.newLatLng(
                        new LatLng(currentLatitude, currentLongitude)));
              }
            } else {
              Toast.makeText(
                      MapActivity.this, R.string.quaralio_is_denied_to_get_location, Toast.LENGTH_LONG)
                  .show();
            }
          }
        });
    Button directionsBtn = findViewById(R.id.directionsBtn);
    directionsBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (locationPermissionGranted) {
              // Locale.ENGLISH keeps a decimal point in each %f, which prints six decimals. For
              // example 51.5 and -0.12 become "51.500000,-0.120000" in the saddr and daddr
              // parameters.
              String url =
                  String.format(
                      Locale.ENGLISH,
                      "https://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                      currentLatitude,
                      currentLongitude,
                      destinationLatitude,
                      destinationLongitude);
              Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
              startActivity(intent);
            } else {
              Toast.makeText(
                      MapActivity.this, R.string.quaralio_is_denied_to_get_location, Toast.LENGTH_LONG)
                  .show();
            }
          }
        });
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // 101 is the request code passed by both requestPermissions calls in
      // requestLocationPermission.
      case 101:
        {
          // An empty result array, as when the request is interrupted, is handled as a denial.
          if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted
            locationPermissionGranted = true;
            map.setMyLocationEnabled(true);
            listenForMyLocation();
          } else {
            locationPermissionGranted = false;
            map.setMyLocationEnabled(false);
            Toast.makeText(this, R.string.quaralio_is_denied_to_get_location, Toast.LENGTH_LONG)
                .show();
          }
          return;
        }

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Replaces any earlier listener; every fix overwrites the current coordinates the directions
   * button uses.
   */
  private void listenForMyLocation() {
    map.setOnMyLocationChangeListener(
        new GoogleMap.OnMyLocationChangeListener() {
          @Override
          public void onMyLocationChange(Location location) {
            lastLocation = location;
            currentLatitude = lastLocation.getLatitude();
            currentLongitude = lastLocation.getLongitude();
          }
        });
  }

  /**
   * When permission is already granted, the my-location layer is enabled directly and no result
   * callback follows. In that case the location-change listener is set here instead.
   */
  protected void requestLocationPermission() {
    int permissionCheck =
        androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      // After an earlier denial, an explanation dialog is shown first. Cancel dismisses it without
      // requesting, so the flag stays false and both buttons show the denial toast.
      if (ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.ACCESS_FINE_LOCATION)) {
        AlertDialog.Builder builder =
            new AlertDialog.Builder(this, R.style.ClubTheme_Dialog);
        builder.setTitle(R.string.location_manager);
        builder.setMessage(R.string.quaralio_need_location_to_show_on_map);
        builder.setPositiveButton(
            getString(R.string.grant_permission),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(
                    MapActivity.this,
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    101);
              }
            });

        builder.setNegativeButton(
            getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });

        // Create the AlertDialog object and show it
        final AlertDialog alert = builder.create();
        alert.show();
      } else {
        ActivityCompat.requestPermissions(
            this,
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
            101);
      }
    } else {
      locationPermissionGranted = true;
      map.setMyLocationEnabled(true);
      listenForMyLocation();
    }
  }
}
