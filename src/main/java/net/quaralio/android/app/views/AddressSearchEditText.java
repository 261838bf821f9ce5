/*
 * Turns a validated text field into an address search box. Each text change drops any queued
 * search and, for queries of two or more characters, schedules an autocomplete request 750 ms
 * later through SearchHandler; the predictions fill a dropdown anchored to the field. Picking a
 * prediction either hands its description and place id straight to the listener or, without
 * useDirectResult, geocodes the place id and splits the first result's address components into a
 * SearchResult. skipNextSearch is shared by the click handler, the text watcher and both callbacks
 * so that text written by the code itself does not start a new search.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ListPopupWindow;

import app.adapter.AddressResultAdapter;
import app.util.ConfigValues;
import app.util.MapsApiProvider;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.googleApi.AddressInfo;
import net.quaralio.android.app.models.googleApi.AddressResult;
import net.quaralio.android.app.models.googleApi.Geocode;
import net.quaralio.android.app.models.googleApi.PlaceSearch;
import net.quaralio.android.app.models.googleApi.Prediction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressSearchEditText extends ValidationEditText {

  /**
   * onAddressSelected gets only description and place id when useDirectResult is set, otherwise
   * the geocoded fields as well; onSearchFailed covers failed, unsuccessful or empty replies, but
   * not cancelled calls.
   */
  public interface AddressSearchListener {
    void onAddressSelected(SearchResult result);
    void onSearchFailed();
  }

  public final static int UNKNOWN_ERROR = 0;

  private Context context;
  private ProgressBar progressBar;
  /**
   * Set when the code itself is about to change the text or has just taken a geocode reply; the
   * next onSearchQueryChanged consumes and clears it instead of searching.
   */
  private boolean skipNextSearch;
  private ListPopupWindow popupWindow;
  private AddressResultAdapter adapter;
  private AddressSearchListener listener;
  /**
   * Read from the useDirectResult attribute; when true, a selection is reported without the
   * geocode request.
   */
  private boolean useDirectResult = false;
  /**
   * Created lazily; its message with what 1 carries the query that is waiting out the delay.
   */
  private SearchHandler searchHandler;
  private Call<PlaceSearch> placeSearchCall;
  private Call<Geocode> geocodeCall;

  public AddressSearchEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public AddressSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  /**
   * The useDirectResult attribute defaults to false. The dropdown is built here, so
   * both constructors get it.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
    if (a != null) {
      useDirectResult = a.getBoolean(R.styleable.CustomView_useDirectResult, false);
      a.recycle();
    }
    setupDropdown(context);
  }

  public void setAddressSearchProgressBar(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }

  private void setupDropdown(Context context) {
    this.context = context;
    skipNextSearch = false;
    // Starts empty; each successful autocomplete reply clears and refills it.
    adapter = new AddressResultAdapter(context, R.layout.item_search_address_result, R.id.tv_address_result, new ArrayList<Prediction>());
    popupWindow = new ListPopupWindow(this.context);
    popupWindow.setAnchorView(this);
    // Mode 0 is ListPopupWindow.INPUT_METHOD_FROM_FOCUSABLE, so keyboard interaction follows the
    // popup's focusability.
    popupWindow.setInputMethodMode(0);
    popupWindow.setAdapter(adapter);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // On API 26 and later the dropdown is moved 270 pixels up from its default position below
      // the anchor.
      popupWindow.setVerticalOffset(-270);
    }
    // Posting defers the watcher, so text set before the runnable runs, for example while the view
    // is being inflated, does not start a search.
    post(new Runnable() {
      @Override public void run() {
        addTextChangedListener(new SearchTextWatcher());
      }
    });
    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // Set before setText so the text change it causes is swallowed; it is set even when the
        // item is rejected below, and then the next edit is the one skipped.
        skipNextSearch = true;
        Prediction item = adapter.getItem(position);
        // Items without a place id only close the popup.
        if (item != null && item.getPlaceId() != null) {
          setText(item.getDescription());
          setSelection(item.getDescription().length());
          if (useDirectResult) {
            SearchResult result = new SearchResult();
            result.setDescription(item.getDescription());
            result.setPlaceId(item.getPlaceId());
            if (listener != null) {
              listener.onAddressSelected(result);
            }
          } else {
            // In this branch the listener hears nothing until the geocode reply arrives.
            fetchPlaceDetails(item.getPlaceId());
          }
        }
      }
    });
  }

  private void onSearchQueryChanged(String query) {
    // Every change first drops the queued search, so typing "ber" then "berl" within 750 ms sends
    // only "berl".
    clearPendingSearch();
    if (skipNextSearch) {
      skipNextSearch = false;
      hideProgressBar();
      return;
    }

    // Under two characters, for example after deleting down to "b", the list is emptied and no
    // request is made.
    if (query.length() < 2) {
      adapter.clear();
      adapter.notifyDataSetChanged();
      hideProgressBar();
    } else {
      showProgressBar();
      scheduleSearch(query);
    }
  }

  /**
   * Only queued messages are removed; a request already handed to Retrofit still completes and
   * updates the list.
   */
  private void clearPendingSearch() {
    if (searchHandler == null) {
      searchHandler = new SearchHandler();
    }
    searchHandler.removeMessages(1);
  }

  private void hideProgressBar() {
    if (progressBar != null) {
      progressBar.setVisibility(GONE);
    }
  }

  private void showProgressBar() {
    if (progressBar != null) {
      progressBar.setVisibility(VISIBLE);
    }
  }

  private void scheduleSearch(String query) {
    if (searchHandler == null) {
      searchHandler = new SearchHandler();
    }
    // The what value 1 must match the one removed in clearPendingSearch.
    searchHandler.sendMessageDelayed(searchHandler.obtainMessage(1, query),
        750);
  }

  private void notifySearchFailed() {
    if (listener != null) {
      listener.onSearchFailed();
    }
  }

  private void searchPlaces(String query) {
    // The flag may have been set during the 750 ms wait; the query is then dropped and the flag
    // stays set for the next change.
    if (skipNextSearch) {
      return;
    }
    placeSearchCall = MapsApiProvider.getApiInterface().searchPlaceAutocomplete("address", query.toLowerCase(), ConfigValues.getConfigValue());
    placeSearchCall.enqueue(new Callback<PlaceSearch>() {
      // Failures for which call.isCanceled() is true are dropped without telling the listener.
      @Override public void onFailure(Call<PlaceSearch> call, Throwable t) {
        if (!call.isCanceled()) {
          hideProgressBar();
          notifySearchFailed();
        }
      }

      @Override public void onResponse(Call<PlaceSearch> call, Response<PlaceSearch> response) {
        if (response.isSuccessful()) {
          hideProgressBar();
          adapter.clear();
          // A non-empty list gets one extra Prediction(true) after the returned ones; a null or
          // empty list leaves the adapter empty.
          if (response.body().getPredictions() != null && response.body().getPredictions().size() > 0) {
            adapter.addAll(response.body().getPredictions());
            adapter.add(new Prediction(true));
          }
          adapter.notifyDataSetChanged();
          // A reply that arrives while the view has no window token updates the list but does not
          // show the popup.
          if (getWindowToken() != null) {
            popupWindow.show();
          }
        } else {
          hideProgressBar();
          notifySearchFailed();
        }
      }
    });
  }

  private void fetchPlaceDetails(final String placeId) {
    geocodeCall = MapsApiProvider.getApiInterface().searchByPlaceId(placeId, ConfigValues.getConfigValue());
    geocodeCall.enqueue(new Callback<Geocode>() {
      @Override public void onFailure(Call<Geocode> call, Throwable t) {
        // Cancelled geocode calls are dropped without notifying the listener.
        if (!call.isCanceled()) {
          final String errorMessage = t.getMessage();
          notifySearchFailed();

        }
      }

      @Override public void onResponse(Call<Geocode> call, Response<Geocode> response) {
        if (response.isSuccessful()) {
          ArrayList<AddressResult> results = response.body().getResults();
          if (results != null && results.size() > 0) {
            SearchResult result = new SearchResult();
            // Only the first geocode result is used; the coordinates come from its geometry
            // location.
            AddressResult returnedResult = results.get(0);
            result.latitude = returnedResult.getGeometry().getLocation().getLatitude();
            result.longitude = returnedResult.getGeometry().getLocation().getLongitude();
            result.setDescription(returnedResult.getFormattedAddress());
            result.setPlaceId(placeId);
            for (AddressInfo info : returnedResult.getAddressComponents()) {
              // Once any component exists the flag is set again, so the next text change after the
              // reply does not search; with no components it keeps its value.
              skipNextSearch = true;
              List<String> types = info.getTypes();
              // The first matching type in this chain wins for each component: a component typed
              // route and political only fills route, and a later component of the same kind
              // overwrites an earlier one.
              if (types.contains("route")) {
                result.route = info.getLongName();
              } else if (types.contains("street_number")) {
                result.streetNumber = info.getLongName();
              } else if (types.contains("country")) {
                result.country = info.getLongName();
                result.countryCode = info.getShortName();
              } else if (types.contains("locality") || types.contains("postal_town")) {
                result.locality = info.getLongName();
              } else if (types.contains("administrative_area_level_2")) {
                result.adminArea = info.getLongName();
              } else {
                // postal_code and neighborhood are checked only for components that matched none
                // of the branches above.
                if (types.contains("postal_code")) {
                  result.postalCode = info.getLongName();
                }
                // A neighborhood fills route only while route is still empty, and a route
                // component appearing later replaces it.
                if (result.route.length() == 0 && types.contains("neighborhood")) {
                  result.route = info.getLongName();
                }
              }
            }
            if (listener != null) {
              listener.onAddressSelected(result);
            }
          } else {
            notifySearchFailed();
          }
        } else {
          notifySearchFailed();
        }
      }
    });

  }

  public void setAddressSearchListener(AddressSearchListener listener) {
    this.listener = listener;
  }

  /**
   * Every string starts as "", so fields missing from the geocode reply read as empty; latitude
   * and longitude stay 0.0 for direct results.
   */
  public static class SearchResult implements Parcelable {
    private String description = "";
    private String route = "";
    private String streetNumber = "";
    private String locality = "";
    private String country = "";
    private String countryCode = "";
    private String adminArea = "";
    private String postalCode = "";
    private String placeId = "";
    private double latitude;
    private double longitude;

    public SearchResult() {
    }

    @Override public int describeContents() {
      return 0;
    }

    public String getDescription() {
      return description;
    }

    public String getRoute() {
      return route;
    }

    public String getLocality() {
      return locality;
    }

    public String getCountry() {
      return country;
    }

    public String getCountryCode() {
      return countryCode;
    }

    public String getAdminArea() {
      return adminArea;
    }

    public double getLatitude() {
      return latitude;
    }

    public double getLongitude() {
      return longitude;
    }

    public String getPlaceId() {
      return placeId;
    }

    public String getPostalCode() {
      return postalCode;
    }

    public String getStreetNumber() {
      return streetNumber;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setPlaceId(String placeId) {
      this.placeId = placeId;
    }

    /**
     * The order here must match the reads in SearchResult(Parcel): eight strings, two doubles,
     * then placeId.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.description);
      dest.writeString(this.route);
      dest.writeString(this.streetNumber);
      dest.writeString(this.locality);
      dest.writeString(this.country);
      dest.writeString(this.countryCode);
      dest.writeString(this.adminArea);
      dest.writeString(this.postalCode);
      dest.writeDouble(this.latitude);
      dest.writeDouble(this.longitude);
      dest.writeString(this.placeId);
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
      @Override public SearchResult createFromParcel(Parcel in) {
        return new SearchResult(in);
      }

      @Override public SearchResult[] newArray(int size) {
        return new SearchResult[size];
      }
    };

    protected SearchResult(Parcel in) {
      this.description = in.readString();
      this.route = in.readString();
      this.streetNumber = in.readString();
      this.locality = in.readString();
      this.country = in.readString();
      this.countryCode = in.readString();
      this.adminArea = in.readString();
      this.postalCode = in.readString();
      this.latitude = in.readDouble();
      this.longitude = in.readDouble();
      this.placeId = in.readString();
    }
  }

  /**
   * Created on the thread that first handles a text change, so searchPlaces runs on that thread's
   * looper.
   */
  private class SearchHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      searchPlaces((String) msg.obj);
    }
  }

  private class SearchTextWatcher implements TextWatcher {
    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // Passes the whole current text, not just the changed span.
      onSearchQueryChanged(charSequence.toString());
    }

    @Override public void afterTextChanged(Editable editable) {
    }
  }
}
