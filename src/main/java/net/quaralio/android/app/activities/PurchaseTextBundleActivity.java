/*
 * Shows the SMS bundle products fetched from the orders API as a single-choice list and passes the
 * chosen one on to the credit card form. onCreate either starts the load or, when there is no
 * current user, asks the user to log in again. The response fills the products field, which
 * ProductListAdapter reads directly and whose selected flags drive each row's look. A row click
 * marks the product, remembers it in selectedProduct and enables the card button, whose click
 * handler only proceeds once that flag is set.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ApiClient;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Product;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseTextBundleActivity extends BaseActivity {

  @BindView(R.id.purchase_list) ListView purchaseProducts;
  @BindView(R.id.add_credit_card_button) RelativeLayout addCreditCardButton;
  @BindView(R.id.add_credit_card_text) TypefaceTextView addCreditCardText;
  @BindView(R.id.add_credit_card_text_right_sign) TypefaceTextView addCreditCardTextRightSign;
  @BindView(R.id.no_products_available) TypefaceTextView noProductsAvailable;

  /**
   * Product list from the last successful response; null until then, which getCount treats as an
   * empty list.
   */
  private List<Product> products;
  private ProductListAdapter adapter;
  private Product selectedProduct;
  /**
   * Kept so onDestroy can cancel the request if the screen closes before the response arrives.
   */
  private Call<List<Product>> bundleRequest;
  /**
   * Mirrors the button's look; the button stays clickable while this is false, so its click
   * handler checks the flag instead.
   */
  private boolean creditCardEnabled;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.purchase_text_bundle);
    setupToolbar();
    // The button starts disabled because no product is selected yet.
    setCreditCardButtonEnabled(false);
    setTitleRes(R.string.select_text_bundle);

    if (Session.getCurrentUser() == null) {
      final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this,
          R.style.ClubTheme_Dialog);
      alertDialogBuilder.setTitle(R.string.info);
      alertDialogBuilder.setMessage(R.string.we_apologize_for_inconvenience_but_we_need_yout_to_log_in_again);
      // Dismissing the dialog by any route, including the OK button below, ends in
      // logoutAndRelogin.
      alertDialogBuilder.setOnDismissListener(
          new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              logoutAndRelogin();
            }
          });
      alertDialogBuilder.setPositiveButton(
          R.string.ok,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
              logoutAndRelogin();
            }
          });
      alertDialogBuilder.show();
    } else {
      loadProducts();
    }
  }

  @Override
  protected void onDestroy() {
    if (bundleRequest != null) {
      bundleRequest.cancel();
    }
    super.onDestroy();
  }

  private void setCreditCardButtonEnabled(boolean enabled) {
    creditCardEnabled = enabled;
    if (enabled) {
      addCreditCardButton.setBackground(getResources().getDrawable(R.drawable.btn_white_edge_piction_blue_4dp));
      addCreditCardText.setTextColor(getResources().getColor(R.color.piction_blue_approx));
      addCreditCardTextRightSign.setTextColor(getResources().getColor(R.color.piction_blue_approx));
    } else {
      addCreditCardButton.setBackground(getResources().getDrawable(R.drawable.disabled_button_background));
      addCreditCardText.setTextColor(getResources().getColor(R.color.picton_blue_approx_25));
      addCreditCardTextRightSign.setTextColor((getResources().getColor(R.color.picton_blue_approx_25)));
    }
  }

  private void loadProducts() {
    startRefreshDelayed();
    bundleRequest = ApiClient.getOrdersApi().get("SmsBundle");
    bundleRequest.enqueue(new Callback<List<Product>>() {
      @Override
      public void onFailure(Call<List<Product>> call, Throwable error) {
        // A request cancelled by onDestroy also arrives here; skipping it avoids touching the
        // views or showing an error for a closed screen.
        if (!call.isCanceled()) {
          stopRefreshing();
          showThrowableError(error);
        }
      }

      @Override
      public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
        stopRefreshing();
        if (!response.isSuccessful()) {
          showResponseError(response);
        } else {
          // The body becomes the shared list that the adapter and the click handlers index by
          // position.
          products = response.body();
          setupProductList();
        }
      }
    });
  }

  private void setupProductList() {
    adapter = new ProductListAdapter();
    purchaseProducts.setAdapter(adapter);

    purchaseProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        selectedProduct = products.get(position);
        setCreditCardButtonEnabled(true);
      }
    });

    // With no products there is nothing to select, so the card button is hidden in favour of the
    // empty-state text.
    if (products.size() == 0) {
      noProductsAvailable.setVisibility(View.VISIBLE);
      addCreditCardButton.setVisibility(View.GONE);
    } else {
      noProductsAvailable.setVisibility(View.GONE);
      addCreditCardButton.setVisibility(View.VISIBLE);
    }

    addCreditCardButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (creditCardEnabled) {
          Intent addCardIntent = new Intent(PurchaseTextBundleActivity.this, CreditCardFormActivity.class);
          addCardIntent.putExtra("selected_product", selectedProduct);
          // FLAG_ACTIVITY_FORWARD_RESULT hands the result the card form sets back to whoever
          // started this screen, since this screen finishes right after.
          addCardIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
          startActivity(addCardIntent);
          PurchaseTextBundleActivity.this.finish();
        }
      }
    });
  }

  /**
   * Row adapter over the outer products field; it keeps no copy, so changes to that list or to a
   * product's selected flag show after notifyDataSetChanged.
   */
  private class ProductListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public ProductListAdapter() {
      inflater = LayoutInflater.from(PurchaseTextBundleActivity.this);
    }

    @Override
    public int getCount() {
      return products == null ? 0 : products.size();
    }

    @Override
    public Product getItem(int position) {
      return products.get(position);
    }

    @Override
    public long getItemId(int position) {
      // All rows report id 0; the click listener works from the position, not the id.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      PurchaseViewHolder holder;
      // Only a freshly inflated row gets a new holder; a recycled row reuses the holder stored in
      // its tag, so views are looked up once per row.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.purchase_text_bundle_item, parent, false);
        holder = new PurchaseViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (PurchaseViewHolder) convertView.getTag();
      }
      Product product = getItem(position);
      holder.bind(product);
      return convertView;
    }

    // Marks only the product at the given position as selected
    void setSelectedPosition(int position) {
      // Tracks the index of the current product in the loop. For position 2 among four products
      // the flags end as false, false, true, false, and the refresh then rebinds the visible rows
      // so only that radio image shows checked.
      int alreadySelectedProduct = 0;
      for (Product product : products) {
        if (alreadySelectedProduct == position) {
          product.setSelected(true);
        } else {
          product.setSelected(false);
        }
        alreadySelectedProduct++;
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Holds one row's views, found once through ButterKnife, and paints a product into them.
   */
  class PurchaseViewHolder {
    @BindView(R.id.ll_main_container) LinearLayout mainContainerLinearLayout;
    @BindView(R.id.radio_button_image) ImageView imageView;
    @BindView(R.id.purchase_text_bundle_item_quantity) TypefaceTextView quantityText;
    @BindView(R.id.purchase_text_bundle_item_price) TypefaceTextView priceText;

    public PurchaseViewHolder(View view) {
      ButterKnife.bind(this, view);
    }

    public void bind(Product product) {
      // For a quantity of 100 the row reads "+100"; the price is prefixed with the current user's
      // currency symbol.
      quantityText.setText("+" +product.getQuantity());
      priceText.setText(Session.getCurrentUser().getCurrencysymbol() + product.getPrice());

      // The selected row gets the checked radio image and a tinted background; every other row is
      // reset, which matters because recycled rows keep the previous product's look.
      if(product.isSelected()){
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.radio_button_checked));
        mainContainerLinearLayout.setBackgroundColor(getResources().getColor(R.color.picton_blue_approx_10));
      } else {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.radio_button_unchecked));
        mainContainerLinearLayout.setBackgroundColor(getResources().getColor(R.color.alabaster_approx));
      }
    }
  }

  private void logoutAndRelogin() {
    Session.getCurrentSession().logout();
    Intent loginIntent = new Intent(this, LoginFormActivity.class);
    // NEW_TASK with CLEAR_TASK removes the existing back stack, so the login form becomes the only
    // activity and back cannot return here.
    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(loginIntent);
  }
}
