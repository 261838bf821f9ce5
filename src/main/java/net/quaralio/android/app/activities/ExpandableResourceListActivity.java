/*
 * Abstract base for screens that show server resources in an ExpandableListView. onCreate asks the
 * subclass for an adapter and a ResourceCollection. setContentView attaches the adapter to
 * R.id.listView. onResume loads with get and refreshData with getFull, passing this activity as
 * the listener. A successful response replaces the contents of the resources list, notifies the
 * adapter and calls one of two hooks. Every error callback dismisses the progress dialog and shows
 * a matching alert. onPause detaches the listener and closes any dialog.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

/**
 *	<p>ExpandableResourceListActivity is a reusable activity for handling lists of resources.</p>
 *
 */
public abstract class ExpandableResourceListActivity<T> extends BaseActivity implements Resource.ServerRequestListener {
	
	protected BaseExpandableListAdapter adapter;
	
	protected ResourceCollection<T> resourceCollection;
	
	/**
	 * The same list object is kept and refilled on each success, never replaced.
	 */
	protected ArrayList<T> resources = new ArrayList<T>(); 
	
    public void onCreate(final Bundle savedInstanceState) {
        // Subclasses must call setContentView after this super.onCreate, because setContentView
        // uses the adapter built here.
        super.onCreate(savedInstanceState);
		adapter = buildAdapter();
		resourceCollection = buildResourceCollection();
	}
    
	@Override
	protected void refreshData()
	{
		Log.d(this.getClass().getName(), "Calling refresh()");
		
		// Refresh calls getFull, while loadResources calls get; both report back to the listener
		// methods below.
		resourceCollection.getFull(this);
	}
    
    protected abstract BaseExpandableListAdapter buildAdapter();
    
    protected abstract ResourceCollection<T> buildResourceCollection();
	
    
    @Override
    protected void onResume() {
        super.onResume();
		loadResources();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
		// Guards against a null collection, for example when buildResourceCollection returned
		// null.
		if(resourceCollection != null)
		{
			// The log line is written only when the collection reports that this listener was
			// actually removed.
			if(resourceCollection.removeServerRequestListener(this))
			{
				Log.d(this.getClass().getName(), "Successfully removed this listener.");
			}
		}
		
		dismissProgressDialog();
    }
    

	
	public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
		
		// The layout passed in must contain an ExpandableListView with id listView, or this cast
		// fails.
		final ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

        listView.setOnItemClickListener(
        	new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, final long arg3) {
                	// Forwards the flat position to the hook, which does nothing unless a subclass
                	// overrides it.
                	onListItemClick(listView, view, pos, arg3);
                }
         	}
		);
    }
	
	protected void onListItemClick(AdapterView l, View v, int position, long id) {
		// Default implementation doesn't need to do anything
	}
    
    public void loadResources()
    {
    	Log.d(this.getClass().getName(), "Calling loadResources()");
    	resourceCollection.get((Resource.ServerRequestListener) this);
    }
    
    protected void onResourceListEmpty() {
    }
    
    protected void onResourceListHasData() {
    }
    
    //
    // ServerRequestListener Methods
    //
    
	@Override
	public void serverRequestConnectionErrorOccured() {
		Log.d(this.getClass().getName(), "Calling serverRequestConnectionErrorOccured");
		dismissProgressDialog();
		showConnectionErrorAlert();
    }
	
	@Override
	public void serverRequestAPIErrorOccured(final int errorCode, final String errorMessage) {
		Log.d(this.getClass().getName(), "Calling serverRequestAPIErrorOccured");
		dismissProgressDialog();
		showAPIErrorAlert(errorCode, errorMessage);
    }
    
	@Override
	public void serverRequestTimeoutErrorOccured() {
		dismissProgressDialog();
		showTimeoutErrorAlert();
    }
    
	@Override
	public void requestGotUnexpectedResponse(final String serverResponse) {
		dismissProgressDialog();
		showUnexpectedResponseErrorAlert(serverResponse);
    }
	
	@SuppressWarnings("unchecked")
	@Override
	public void serverRequestSuccess(final Resource returnedResource) {
		Log.d(this.getClass().getName(), "Calling serverRequestSuccess");
		
		// Unchecked cast that assumes the response is the collection of T requested by get or
		// getFull.
		final ResourceCollection<T> resourceCollection = (ResourceCollection<T>) returnedResource;
		
		// Clearing before addAll replaces the contents, so repeated loads never stack duplicates.
		resources.clear();
		resources.addAll(resourceCollection.getResources());
		
		Log.d(this.getClass().getName(), "Num Items Returned = "+resources.size());
		
		// The adapter is notified before the hooks run, so the hooks see the refreshed data.
		adapter.notifyDataSetChanged();
		
		dismissProgressDialog();
		
		// Exactly one hook runs per successful load. For example, zero returned items calls
		// onResourceListEmpty.
		if(resources.isEmpty()) {
			onResourceListEmpty();
		} else {
			onResourceListHasData();
		}
	}	
}
