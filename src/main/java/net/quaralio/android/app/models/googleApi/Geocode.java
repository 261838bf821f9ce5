/*
 * Jackson model for a JSON response that holds a list of AddressResult entries under "results" and
 * a status string. Unknown fields are ignored.
 */
package net.quaralio.android.app.models.googleApi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Skips unmapped JSON fields instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Geocode {

  @JsonProperty("results")
  private ArrayList<AddressResult> results;
  @JsonProperty("status")
  private String status;

  public Geocode() {
  }

  public ArrayList<AddressResult> getResults() {
    return results;
  }

  public String getStatus() {
    return status;
  }

  public void setResults(ArrayList<AddressResult> results) {
    this.results = results;
  }

  public void setStatus(String status) {
    this.status = status;
  }

}
