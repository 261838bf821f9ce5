/*
 * Shows the payer get-started screen: one button opens MAOFormActivity, another opens
 * TutorialsActivity, and a text line states the current user's fee between two string resources.
 * Pressing back goes to the landing screen.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.LandingIntentFactory;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;

public class PayerTutorialActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // The landing intent is started before super finishes this screen, so back leads to
        // whatever screen LandingIntentFactory picks rather than to the previous one in the stack.
        startActivity(LandingIntentFactory.resolveLandingIntent(this));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payer_get_started_layout);
        setPaymentsActionBar();

        ((TypefaceTextView) findViewById(R.id.getStartedBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayerTutorialActivity.this, MAOFormActivity.class));
            }
        });
        ((TypefaceTextView) findViewById(R.id.learnMoreBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayerTutorialActivity.this, TutorialsActivity.class));
            }
        });
        ((TypefaceTextView) findViewById(R.id.taxTxt)).setText(getString(R.string.only_label) + Session.getCurrentUser().getFee() + getString(R.string.per_transaction_label));
    }
}
