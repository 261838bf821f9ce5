/*
 * Base screen that shows a server-backed resource collection in an AdapterView. A subclass
 * supplies the adapter and the collection, both created in onCreate. onResume loads items with
 * this activity as listener, and serverRequestSuccess copies the results into items and the
 * adapter before calling onEmptyList or onItemsLoaded. onPause unregisters the listener, so this
 * screen stops listening while paused.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public abstract class ResourceListActivity<T> extends BaseActivity implements Resource.ServerRequestListener {
  protected ResourceCollection<T> resourceCollection;
  protected ArrayAdapter<T> adapter;
  /**
   * Replaced in full on each successful load.
   */
  protected ArrayList<T> items = new ArrayList<>();

  /**
   * A manual refresh calls getFull, whereas onResume uses get.
   */
  @Override
  protected void refreshData() {
    resourceCollection.getFull(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Because the adapter is created here, a subclass must call setContentView after
    // super.onCreate, since setContentView below hands this adapter to the list.
    adapter = createAdapter();
    resourceCollection = createResourceCollection();
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (resourceCollection != null)
      resourceCollection.removeServerRequestListener(this);

    hideProgressDialog();
  }

  protected abstract ArrayAdapter<T> createAdapter();

  @Override
  protected void onResume() {
    super.onResume();
    loadItems();
  }

  @Override
  public void requestGotUnexpectedResponse(String error) {
    hideProgressDialog();
    showUnexpectedResponseError(error);
    stopRefreshing();
  }

  @Override
  public void serverRequestAPIErrorOccured(int errorCode, String message) {
    hideProgressDialog();
    showErrorDialog(errorCode, message);
    stopRefreshing();
  }

  @Override
  public void serverRequestConnectionErrorOccured() {
    hideProgressDialog();
    showConnectionError();
    stopRefreshing();
  }

  @Override
  public void serverRequestSuccess(Resource obj) {
    // The result is taken to be the collection this activity requested, hence the unchecked cast.
    ResourceCollection<T> resources = (ResourceCollection<T>) obj;

    items.clear();
    items.addAll(resources.getResources());
    new StringBuilder().append("Num Items Returned = ").append(items.size());
    adapter.notifyDataSetChanged();
    if (adapter.getFilter() != null) {
      // The adapter's own copy is refilled, then running the filter again with a null constraint
      // brings the filtered view in line with the new items.
      adapter.clear();
      adapter.addAll(resources.getResources());
      adapter.getFilter().filter(null);
    }

    hideProgressDialog();
    stopRefreshing();
    // The hooks run after the progress and refresh indicators are stopped, so subclasses see the
    // final state.
    if (items.isEmpty()) {
      onEmptyList();
    } else {
      onItemsLoaded();
    }
  }

  @Override
  public void serverRequestTimeoutErrorOccured() {
    hideProgressDialog();
    showTimeoutError();
    stopRefreshing();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);

    final AdapterView listView = (AdapterView) findViewById(R.id.listView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(listView, view, position, id);
      }
    });
  }

  public void loadItems() {
    resourceCollection.get(this);
  }

  protected abstract ResourceCollection<T> createResourceCollection();

  protected void onListItemClick(AdapterView parent, View view, int position, long id) {
  }

  protected void onEmptyList() {
  }

  protected void onItemsLoaded() {
  }
}
