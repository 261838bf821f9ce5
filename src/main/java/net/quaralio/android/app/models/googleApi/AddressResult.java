/*
 * Maps one geocoding result object and reaches its coordinates through the nested geometry and
 * location objects. Every level skips JSON keys it does not know.
 */
package net.quaralio.android.app.models.googleApi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One geocoding result: the formatted address, its parts and its position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressResult {

  @JsonProperty("formatted_address")
  private String formattedAddress;
  @JsonProperty("address_components")
  private List<AddressInfo> addressComponents;
  /**
   * The position is read as getGeometry().getLocation(), and either step is null when its JSON
   * object is absent.
   */
  @JsonProperty("geometry")
  private Geometry geometry;

  public AddressResult() {
  }

  public String getFormattedAddress() {
    return formattedAddress;
  }

  public List<AddressInfo> getAddressComponents() {
    return addressComponents;
  }

  public Geometry getGeometry() {
    return geometry;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Geometry {

    @JsonProperty("location")
    private Location location;

    public Location getLocation() {
      return location;
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Location {

    /**
     * The JSON keys lat and lng fill latitude and longitude. A missing key leaves the primitive at
     * 0.0.
     */
    @JsonProperty("lat")
    private double latitude;
    @JsonProperty("lng")
    private double longitude;

    public double getLatitude() {
      return latitude;
    }

    public double getLongitude() {
      return longitude;
    }
  }
}
