/*
 * Collects card details for buying a product and submits an order for it. Each page of a ViewPager
 * reports its typed value through a listener. The activity keeps the number, expiry and CVV as
 * strings, copies them onto a card preview, and flips the preview as pages change. Finishing the
 * last field with a valid card only hides the keyboard. Order Now checks the card and, if it is
 * valid, sends the product id and sessionToken; a successful response goes back to the caller. The
 * three strings survive recreation through the saved state bundle.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.AnalyticsTracker;
import app.util.ApiClient;

import cardinput.CardPagerAdapter;

import net.quaralio.android.R;
import net.quaralio.android.app.ServerConfig;
import net.quaralio.android.app.models.Product;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Sms;
import net.quaralio.android.app.views.credit_card_view.CreditCardView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditCardFormActivity extends BaseActivity {
  @BindView(R.id.purchase_text_bundle_card)
  CreditCardView creditCardView;
  @BindView(R.id.card_field_container_pager)
  ViewPager pager;
  @BindView(R.id.terms_and_conditions_text)
  TextView termsAndConditionsText;

  private Product product;
  private String cardNumber;
  private String cardCvv;
  private String cardExpiry;
  private String sessionToken;
  /**
   * Stays null until setupPager runs, which happens after the first restoreCardDetails call in
   * onCreate.
   */
  private CardPagerAdapter pagerAdapter;
  /**
   * Holds the previously selected page when onPageSelected runs, which lets it spot a move from
   * page 2 back to page 1.
   */
  private int currentPage;
  private Call<Sms> smsCall;

  private void restoreCardDetails(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }

    // Keys match those written by onSaveInstanceState. onCreate reads the intent extras the same
    // way, so a caller can prefill the card. A missing key yields null.
    cardCvv = savedInstanceState.getString("card_cvv");
    cardExpiry = savedInstanceState.getString("card_expiry");
    cardNumber = savedInstanceState.getString("card_number");

    creditCardView.setCVV(cardCvv);
    creditCardView.setCardExpiry(cardExpiry);
    creditCardView.setCardNumber(cardNumber);

    // Null when called from onCreate, since the pager is built afterwards.
    if (pagerAdapter != null) {
      pagerAdapter.notifyDataSetChanged();
    }
  }

  // Card numbers starting with "3" have 15 digits and a 4-digit CVV
  private boolean isCardValid() {
    if (cardNumber == null) {
      return false;
    }
    // A card with no number is invalid. The prefix is read from cardNumber, the lengths from the
    // view. A "3" prefix needs 15 digits and a 4-digit CVV; any other prefix needs 16 and 3.
    boolean isCardNumberValid =
        (cardNumber.startsWith("3"))
            ? (creditCardView.getCardNumber().length() == 15)
            : (creditCardView.getCardNumber().length() == 16);

    boolean isCVVValid = isCardNumberValid &&
        ((cardNumber.startsWith("3"))
            ? (creditCardView.getCVV().length() == 4)
            : (creditCardView.getCVV().length() == 3));

    // The expiry must read MM/YY with a month from 01 to 12, so a month of 13, or 1 without its
    // leading zero, fails. Each check is reached only if the one before it passed.
    boolean isExpiryDateValid = isCVVValid && creditCardView.getExpiry().matches("(?:0[1-9]|1[0-2])/[0-9]{2}");

    if (isCardNumberValid && isCVVValid && isExpiryDateValid) {
      return true;
    }
    return false;
  }

  private void submitOrder() {
    if (isCardValid()) {
      startRefreshDelayed();
      // The product id is turned into a string and sent, along with sessionToken, as text request
      // bodies.
      smsCall = ApiClient.getOrdersApi().post(ApiClient.getTextBody(String.valueOf(product.getId())),
          ApiClient.getTextBody(sessionToken));
      smsCall.enqueue(new Callback<Sms>() {
        @Override
        public void onFailure(Call<Sms> call, Throwable t) {
          // A call cancelled in onDestroy also arrives here; the check keeps it from updating a
          // finished screen.
          if (!call.isCanceled()) {
            stopRefreshing();
            showThrowableError(t);
          }
        }

        @Override
        public void onResponse(Call<Sms> call, Response<Sms> response) {
          stopRefreshing();
          if (!response.isSuccessful()) {
            showResponseError(response);
            return;
          }
          // The texts now available go back to the screen that asked for them (request 46).
          setResult(RESULT_OK, new Intent().putExtra("net.quaralio.android.GroupsToHide", response.body()));
          finish();
        }
      });
    } else {
      // An invalid card sends nothing and only shows a dialog.
      showErrorMessageDialog(getString(R.string.card_is_not_valid));
    }
  }

  @OnClick(R.id.cancel_purchase_sms_button)
  void cancelButtonClicked() {
    finish();
  }

  @OnClick(R.id.order_now_purchase_sms_button)
  void orderNowClicked() {
    submitOrder();
  }

  private void setKeyboardVisible(boolean visible) {
    if (!visible) {
      hideKeyboard(creditCardView);
    } else {
      // Showing the keyboard makes the window resize around it rather than draw over the form.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
  }

  private void advancePage() {
    // On the last page, next equals the page count. For example, with a count of 4, finishing page
    // 3 gives next = 4. In that case the pager does not move: a valid card hides the keyboard, and
    // an invalid one leaves it open for correction.
    int nPages = ((CardPagerAdapter) pager.getAdapter()).getCount();
    int next = pager.getCurrentItem() + 1;
    if (next < nPages) {
      pager.setCurrentItem(next);
    } else {
      if (isCardValid()) {
        setKeyboardVisible(false);
      }
    }
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public void setupPager() {
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        pagerAdapter.refreshPage(position);

        // For cards not starting with "3", page 2 flips the card to its back. Going from page 2 to
        // 1, reaching page 3, or any "3" card flips it to the front. A null cardNumber counts as
        // not starting with "3".
        if (position == 2 && (cardNumber == null || !cardNumber.startsWith("3"))) {
          creditCardView.flipToBack();
        } else if ((position == 1 && currentPage == 2) || position == 3 ||
            (cardNumber != null && cardNumber.startsWith("3"))) {
          creditCardView.flipToFront();
        }

        // Recorded after the flip decision, so the check above still sees the previous page.
        currentPage = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // Keeps up to three pages on each side of the current one alive, so field pages are not
    // destroyed and rebuilt while swiping.
    pager.setOffscreenPageLimit(3);
    pagerAdapter = new CardPagerAdapter(getSupportFragmentManager(), getIntent().getExtras());

    pagerAdapter.setListener(new CardPagerAdapter.CardPagerListener() {
      @Override
      public void onFieldText(int field, String text) {
        switch (field) {
          case 0:
            // Spaces are stripped before storing, so the prefix checks and the preview see only
            // digits.
            cardNumber = text.replace(" ", "");
            creditCardView.setCardNumber(cardNumber);
            break;
          case 1:
            cardExpiry = text;
            creditCardView.setCardExpiry(cardExpiry);
            break;
          case 2:
            cardCvv = text;
            // The switch has no default, so any other field index is ignored.
            creditCardView.setCVV(cardCvv);
        }
      }

      @Override
      public void onFieldComplete(int field) {
        // Completing any field tries to move the pager one page on.
        advancePage();
      }
    });

    pager.setAdapter(pagerAdapter);
  }

  /* Lifecycle methods */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.card_view_with_pager);

    AnalyticsTracker.logScreenView("Add Payment Card", this);
    setupToolbar();
    // The caller must supply the product, since its price is read below and its id in submitOrder.
    product = getIntent().getParcelableExtra("selected_product");

    setActionBarTitleAndSubtitle(getString(R.string.add_credit_card),
        getString(R.string.amount_x, Session.getCurrentUser().getCurrencysymbol() + product.getPrice()));

    sessionToken = ServerConfig.getAlternatePublishableKey();
    termsAndConditionsText.setMovementMethod(LinkMovementMethod.getInstance());

    // Saved state takes priority over the intent extras, so values typed before a rotation are not
    // replaced by the caller's prefill.
    if (savedInstanceState != null) {
      restoreCardDetails(savedInstanceState);
    } else {
      restoreCardDetails(getIntent().getExtras());
    }

    // Built after restoring, so the preview already shows any restored values when paging starts.
    setupPager();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("card_cvv", cardCvv);
    outState.putString("card_expiry", cardExpiry);
    outState.putString("card_number", cardNumber);
  }

  @Override
  protected void onDestroy() {
    if (smsCall != null) {
      // Cancelling here keeps the order callback from running against a finished activity, and the
      // isCanceled check in onFailure depends on it.
      smsCall.cancel();
    }

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The Up button opens the text bundle purchase screen directly instead of using the
        // default parent navigation.
        startActivity(new Intent(this, PurchaseTextBundleActivity.class));
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
