/*
 * Hosts a news list fragment in a container, shows an add action that opens NewsFormActivity when
 * the session allows it, and refreshes the banner ad each time the screen resumes.
 */
package net.quaralio.android.app.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.session.ModuleContext;
import app.util.AdManagerHelper;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.fragments.club.NewsListFragment;

public class NewsListActivity extends BaseActivity {

    /**
     * One ModuleContext is created per activity instance. It is consulted both for the add-menu
     * permission and for whether ads load.
     */
    private final ModuleContext session = new ModuleContext(2);
    private NewsListFragment newsListFragment;

    @Override
    protected String getScreenName() {
        return "Club News";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_list);
        setActionBarTitle(getString(R.string.news));

        // The fragment is looked up by tag first so that, after the activity is recreated, the
        // fragment the FragmentManager restored is reused instead of a second copy being added to
        // the container.
        newsListFragment = (NewsListFragment) getSupportFragmentManager()
                .findFragmentByTag(NewsListFragment.TAG);
        if (newsListFragment == null) {
            newsListFragment = new NewsListFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_fragment_container, newsListFragment, NewsListFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item appears only when session.canAccessSettings() allows it. Otherwise the
        // actionbar_item_add case below is never reached.
        if (session.canAccessSettings()) {
            getMenuInflater().inflate(R.menu.actionbar_menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_add:
                // The form is started without a result, so nothing here reacts when the user
                // returns.
                startActivity(new Intent(this, NewsFormActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner is updated on every resume, not only at creation, so ad loading follows the
        // current premium state whenever the user comes back to this screen.
        AdManagerHelper.updateDefaultBanner(this,
                advertisementContainerFrameLayout, session.getCurrentPremium().shouldLoadAds(),
                "app_news_list");
    }
}
