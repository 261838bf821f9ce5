/*
 * Shows a single-page tutorial pager and records in private shared preferences that it was seen.
 * The flag is written as soon as the screen is created. The get-started button then opens
 * MAOFormActivity and closes this screen.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.setup_mao_tutorials.SecondTutFragment;

/**
 * The payments tutorial: how collecting money works, then a start on the merchant account form.
 * Once opened it is marked as seen, and the payments card leads to PayerTutorialActivity instead.
 */
public class TutorialsActivity extends BaseActivity {

    /**
     * Public so the same preference file and key can be used wherever the flag is read; this class
     * only ever writes true.
     */
    public static final String PREFS_NAME = "TutorialsActivity";
    public static final String TUTORIALS_SEEN_KEY = "tutorials_seen";

    @Override
    protected String getScreenName() {
        return "Payments Tutorial";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        setPaymentsActionBar();

        // Runs on every onCreate, including recreation after rotation, so the flag is set on first
        // display rather than when the user finishes; apply() writes in the background.
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(TUTORIALS_SEEN_KEY, true)
                .apply();

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_tutorials);
        viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));

        findViewById(R.id.btn_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() follows so that pressing back from the form does not return to the
                // tutorial.
                startActivity(new Intent(TutorialsActivity.this, MAOFormActivity.class));
                finish();
            }
        });
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    private static class TutorialPagerAdapter extends FragmentPagerAdapter {

        TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position builds a fresh SecondTutFragment; with a count of 1 only position 0
            // is ever requested.
            return new SecondTutFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
