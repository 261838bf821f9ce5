/*
 * Maps the long_name, short_name and types keys of one JSON object to fields that Jackson fills,
 * and skips any other key.
 */
package net.quaralio.android.app.models.googleApi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One address component of a geocoding result, e.g. the locality or the country.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressInfo {

  @JsonProperty("long_name")
  private String longName;
  @JsonProperty("short_name")
  private String shortName;
  /**
   * The list stays null when the JSON has no types key.
   */
  @JsonProperty("types")
  private List<String> types;

  public AddressInfo() {
  }

  public String getLongName() {
    return longName;
  }

  public String getShortName() {
    return shortName;
  }

  public List<String> getTypes() {
    return types;
  }
}
