/*
 * Shows a list of countries and returns the one the user taps to the screen that started it. The
 * list comes from an intent extra or, when none is given, from an asynchronous API call, and it is
 * kept in countries. The same Countries object goes back in the result under the key it was read
 * from, both on a tap and on back. A caller can therefore pass it in next time instead of fetching
 * again. Rows whose country has an empty code are disabled and show no chevron.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ApiClient;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Countries;
import net.quaralio.android.app.models.Country;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryListActivity extends BaseActivity {
  @BindView(R.id.lv_countries)
  ListView lvCountries;
  protected CountryAdapter adapter;
  private Countries countries;
  /**
   * Kept so that onDestroy can cancel a request that is still running.
   */
  private Call<Countries> countriesCall;

  private void loadCountries() {
    startRefreshDelayed();

    countriesCall = ApiClient.getCountriesApi().getCountries();
    countriesCall.enqueue(new Callback<Countries>() {
      @Override
      public void onFailure(Call<Countries> call, Throwable throwable) {
        // Retrofit reports a call cancelled in onDestroy through onFailure; this check keeps such
        // a call from touching the UI of a finished screen.
        if (!call.isCanceled()) {
          stopRefreshing();
          // Swipe-to-refresh is turned back on only in the error paths, so the user can retry with
          // a pull.
          setSwipeRefreshEnabled(true);
          showThrowableError(throwable);
        }
      }

      @Override
      public void onResponse(Call<Countries> call, Response<Countries> response) {
        stopRefreshing();

        if (!response.isSuccessful()) {
          setSwipeRefreshEnabled(true);
          showResponseError(response);
          return;
        }

        // Stored so that back and item clicks can return the list without another request.
        countries = response.body();

        showCountries(countries);
      }
    });
  }

  @Override
  protected String getScreenName() {
    return "Select Country";
  }

  @Override
  protected void refreshData() {
    loadCountries();
  }

  @Override
  public void onBackPressed() {
    // With no list loaded yet, no result is set here and the screen closes with the default cancel
    // result and no data.
    if (countries != null) {
      Intent result = new Intent();
      result.putExtra("net.quaralio.android.Countries", countries);
      setResult(RESULT_CANCELED, result);
    }

    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_country_list);

    setupToolbar();
    getSupportActionBar().hide();

    // An extra from the caller skips the network fetch.
    if (getIntent().hasExtra("net.quaralio.android.Countries")) {
      countries = (Countries) getIntent().getSerializableExtra("net.quaralio.android.Countries");
      showCountries(countries);
    } else {
      loadCountries();
    }
  }

  @Override
  protected void onDestroy() {
    if (countriesCall != null) {
      countriesCall.cancel();
    }

    super.onDestroy();
  }

  protected void showCountries(Countries countries) {
    // Each call replaces both the adapter and the click listener, so a refresh rebuilds the whole
    // list.
    adapter = new CountryAdapter(countries.getCountryList());
    lvCountries.setAdapter(adapter);
    lvCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A ListView does not dispatch clicks for rows that isEnabled rejects, so taps arrive here
        // for countries that have a code.
        Country country = adapter.getItem(position);

        Intent result = new Intent();
        result.putExtra("results", country);

        if (countries != null) {
          result.putExtra("net.quaralio.android.Countries", countries);
        }
        setResult(RESULT_OK, result);
        finish();
      }
    });
  }

  public class CountryAdapter extends BaseAdapter {
    private List<Country> countries;

    CountryAdapter(List<Country> countries) {
      this.countries = countries;
    }

    @Override
    public Country getItem(int position) {
      return countries.get(position);
    }

    @Override
    public int getCount() {
      return countries.size();
    }

    @Override
    public long getItemId(int position) {
      // The position serves as the row id.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      // Rows are recycled. The first time, a new row is inflated and its holder is stored in the
      // view's tag; a reused row returns its holder from the tag, so the views are looked up once
      // per row.
      if (convertView == null) {
        convertView = LayoutInflater.from(CountryListActivity.this)
            .inflate(R.layout.item_country, parent, false);

        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      Country item = countries.get(position);

      holder.tvCountryName.setText(item.getName());
      // Only countries with a code can be selected
      if (!item.getCode().isEmpty()) {
        holder.ivChevronRightBlue.setVisibility(View.VISIBLE);
      } else {
        holder.ivChevronRightBlue.setVisibility(View.GONE);
      }

      return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
      // Returning false makes the ListView treat the row as not clickable, which matches the
      // chevron that getView hides.
      return !countries.get(position).getCode().isEmpty();
    }

    class ViewHolder {
      @BindView(R.id.tv_country_name)
      TextView tvCountryName;
      @BindView(R.id.iv_chevron_right_blue)
      ImageView ivChevronRightBlue;

      ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }
}
