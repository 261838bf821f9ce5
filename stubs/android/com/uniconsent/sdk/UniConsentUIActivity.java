// Stand-in for the UniConsent SDK's host activity (not served by any reachable registry): a plain
// Activity that shows the app's own ConsentFragment.
package com.uniconsent.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.consent.ConsentFragment;

public class UniConsentUIActivity extends Activity {
    private static final String UI_FRAGMENT_TAG = "com.uniconsent.ui";

    public void show(Activity activity) {
        activity.startActivity(new Intent(activity, UniConsentUIActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity gets its fragment back by itself. ConsentFragment.closeUi finishes
        // this activity.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, ConsentFragment.getOrCreate(this), UI_FRAGMENT_TAG)
                    .commit();
        }
    }
}
