/*
 * Shows the welcome screen with teampage, club and payments cards, each of which highlights while
 * pressed and starts another activity when released. onCreate picks the layout from the display
 * width, hides the payments card when the current user's country is not supported, puts a logo
 * into the action bar and attaches a TouchHighlightListener to each card. The payments card routes
 * by the current user's account state and a tutorials-seen flag.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.club.ClubFormActivity;
import net.quaralio.android.app.models.Session;
import app.util.PaymentStatusUtils;

/**
 * Welcome screen with options to create a teampage, create a club and open payments.
 */
public class OnboardingActivity extends BaseActivity {

  @BindView(R.id.tv_create_a_teampage_title)
  TextView createTeampageTitleTextView;
  @BindView(R.id.tv_create_a_teampage_message)
  TextView createTeampageMessageTextView;
  @BindView(R.id.iv_create_a_teampage)
  ImageView createTeampageImageView;
  @BindView(R.id.vw_create_a_teampage_container)
  View createTeampageContainer;

  @BindView(R.id.tv_create_club_title)
  TextView createClubTitleTextView;
  @BindView(R.id.tv_create_club_message)
  TextView createClubMessageTextView;
  @BindView(R.id.iv_create_club_website)
  ImageView createClubWebsiteImageView;
  @BindView(R.id.vw_create_club_website_container)
  View createClubWebsiteContainer;


  @BindView(R.id.tv_payments_title)
  TextView paymentsTitleTextView;
  @BindView(R.id.tv_payments_message)
  TextView paymentsMessageTextView;
  @BindView(R.id.iv_payments)
  ImageView paymentsImageView;
  @BindView(R.id.vw_payments_container)
  View paymentsContainer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Point size = new Point();
    getWindowManager().getDefaultDisplay().getSize(size);

    // Width is in pixels, so a 1080-wide display gets the large layout. There an unsupported
    // payments card turns INVISIBLE and keeps its space, while the small layout uses GONE and
    // collapses it.
    if (size.x > 720) {
      setContentView(R.layout.activity_club_onboarding_large);
      if (!PaymentStatusUtils.isSupportedCountry(Session.getCurrentUser().getCountryCode())) {
        paymentsContainer.setVisibility(View.INVISIBLE);
      }
    } else {
      setContentView(R.layout.activity_club_onboarding);
      if (!PaymentStatusUtils.isSupportedCountry(Session.getCurrentUser().getCountryCode())) {
        paymentsContainer.setVisibility(View.GONE);
      }
    }

    // A custom logo view, right-aligned and vertically centred, replaces the emptied title, and
    // the home indicator shows a menu icon.
    View customTitleView = getLayoutInflater().inflate(R.layout.action_bar_quaralio_logo, null);
    ActionBar.LayoutParams lpTitle =
        new ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu));
    getSupportActionBar().setCustomView(customTitleView, lpTitle);


    // The club card starts hidden; its listener still opens ClubFormActivity if the card becomes
    // visible.
    createClubWebsiteContainer.setVisibility(View.GONE);
    createClubWebsiteContainer.setOnTouchListener(
            new TouchHighlightListener(
                    createClubWebsiteContainer,
                    createClubWebsiteImageView,
                    createClubTitleTextView,
                    createClubMessageTextView,
                    new Runnable() {
                      @Override
                      public void run() {
                        Intent clubIntent = new Intent(OnboardingActivity.this, ClubFormActivity.class);
                        startActivity(clubIntent);
                      }
                    }));

    createTeampageContainer.setOnTouchListener(
        new TouchHighlightListener(
            createTeampageContainer,
            createTeampageImageView,
            createTeampageTitleTextView,
            createTeampageMessageTextView,
            new Runnable() {
              @Override
              public void run() {
                Intent intent = new Intent(OnboardingActivity.this, TeamFormActivity.class);
                // Passes module 1 to the team form under the same module key NotificationsActivity
                // puts into its fragment arguments.
                intent.putExtra("net.quaralio.android.Module", 1);
                startActivity(intent);
              }
            }));

    paymentsContainer.setOnTouchListener(
        new TouchHighlightListener(
            paymentsContainer,
            paymentsImageView,
            paymentsTitleTextView,
            paymentsMessageTextView,
            new Runnable() {
              @Override
              public void run() {
                Intent intent;
                // Routing order: MAO users go to the MAO payments screen, users with payments go
                // to the payer screen, and everyone else goes to the tutorials until the seen flag
                // is stored, then to the payer tutorial. The flag defaults to false, so a user
                // with no stored value gets the tutorials.
                if (Session.getCurrentUser().isUserMAO()) {
                  intent = new Intent(OnboardingActivity.this, PaymentsMAOActivity.class);
                } else if (Session.getCurrentUser().getHasPayments()) {
                  intent = new Intent(OnboardingActivity.this, PaymentsPayerActivity.class);
                } else {
                  SharedPreferences sp =
                      getSharedPreferences(TutorialsActivity.PREFS_NAME, Context.MODE_PRIVATE);
                  boolean tutorialsSeen =
                      sp.getBoolean(TutorialsActivity.TUTORIALS_SEEN_KEY, false);
                  if (!tutorialsSeen) {
                    intent = new Intent(OnboardingActivity.this, TutorialsActivity.class);
                  } else {
                    intent = new Intent(OnboardingActivity.this, PayerTutorialActivity.class);
                  }
                }
                startActivity(intent);
              }
            }));
  }

  @Override
  protected String getScreenName() {
    return "Welcome Screen";
  }

  /**
   * Turns a card into a pressed-state button: the card, icon and both texts switch to highlighted
   * colours on press and back on release or cancel, and the action runs on release.
   */
  private class TouchHighlightListener implements View.OnTouchListener {
    private View touchTarget;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;

    private Runnable onClickAction;

    public TouchHighlightListener(
        View touchTarget,
        ImageView iconView,
        TextView titleView,
        TextView messageView,
        Runnable onClickAction) {
      this.touchTarget = touchTarget;
      this.iconView = iconView;
      this.titleView = titleView;
      this.messageView = messageView;
      this.onClickAction = onClickAction;
    }

    /**
     * The on state uses a blue background with a white icon and text; off restores the white
     * bordered background and the default colours.
     */
    private void applyHighlight(
        boolean on, View touchTarget, ImageView iconView, TextView titleView, TextView messageView) {
      touchTarget.setBackground(
          ContextCompat.getDrawable(
              OnboardingActivity.this,
              on ? R.drawable.picton_blue_round_corners_2dp : R.drawable.white_round_corners_edge_alto_aprox_light_2dp));
      iconView.setColorFilter(
          ContextCompat.getColor(
              OnboardingActivity.this,
              on ? R.color.white : R.color.piction_blue_approx));
      titleView.setTextColor(
          ContextCompat.getColor(
              OnboardingActivity.this,
              on ? R.color.white : R.color.lynch_approx));
      messageView.setTextColor(
          ContextCompat.getColor(
              OnboardingActivity.this,
              on ? R.color.white : R.color.lynch_approx));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      // ACTION_UP runs the action wherever the finger is lifted, while ACTION_CANCEL only clears
      // the highlight, so a gesture taken over by a parent, such as a scroll, opens nothing. Other
      // actions such as moves are ignored.
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          applyHighlight(true, touchTarget, iconView, titleView, messageView);
          break;
        case MotionEvent.ACTION_UP:
          applyHighlight(false, touchTarget, iconView, titleView, messageView);
          onClickAction.run();
          break;
        case MotionEvent.ACTION_CANCEL:
          applyHighlight(false, touchTarget, iconView, titleView, messageView);
      }
      // Returning false leaves the event unconsumed, so the view's own touch handling still runs
      // after this listener.
      return false;
    }
  }
}
