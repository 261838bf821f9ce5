/*
 * Base list screen that fetches a ResourceCollection from the server and shows its items in an
 * AdapterView. Subclasses supply the adapter and the collection, which onCreate builds once, and
 * must call setContentView with a layout containing listView before onCreateView inflates it.
 * Loads start when the fragment is resumed as the visible page; results are copied into resources,
 * the adapter is notified, and the empty or has-data hook runs. Error callbacks hide progress and
 * show the matching message.
 */
package net.quaralio.android.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.utils.RateApp;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public abstract class ResourceListFragment<T> extends BaseFragment implements Resource.ServerRequestListener
{
    protected ArrayAdapter<T> adapter;
    protected ResourceCollection<T> resourceCollection;
    /**
     * Filled in place, cleared and then refilled, rather than replaced, so an adapter built over
     * this list sees the new items.
     */
    protected ArrayList<T> resources = new ArrayList<T>();

    /**
     * Zero until setContentView is called; onCreateView inflates whatever layout it holds.
     */
    int contentID;

    View view;

    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		// Runs once per fragment creation; resources already exists at this point, so buildAdapter
		// can use it.
		adapter = buildAdapter();
		resourceCollection = buildResourceCollection();
	}
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	view = inflater.inflate(contentID, container, false);
    	
        // Typed as a plain AdapterView, so the layout may use any list-like view with the listView
        // id.
        final AdapterView listView = (AdapterView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {                        
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {                    
               onListItemClick(listView, v, position, id);
            }
        });
    	return view;
	}
    
    protected abstract ArrayAdapter<T> buildAdapter();
    
    protected abstract ResourceCollection<T> buildResourceCollection();
    
    protected void refresh()
    {
        Log.d(getClass().getName(), "Calling refresh()");
        // Starts the same full fetch as loadResources, with this fragment as listener.
        resourceCollection.getFull(this);
    }
    
    public void onResume()
    {
        super.onResume();
        
        // Loads only for the visible page; setUserVisibleHint covers a page shown after it was
        // resumed.
        if (getUserVisibleHint())
        {
        	loadResources();   
        }
    }
    
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {
            onResume();
        }
    }
    
    public void onPause() 
    {
        super.onPause();
        
        // Unregisters this fragment from the collection; the flag only controls the log line.
        if (resourceCollection != null && resourceCollection.removeServerRequestListener(this)) 
        {
            Log.d(getClass().getName(), "Successfully removed this listener.");
        }
        
        hideProgress();
    }
    
    public void setContentView(int contentID)
    {
    	this.contentID = contentID;
    }
    
    /**
     * Empty by default; subclasses override it to react to taps.
     */
    protected void onListItemClick(AdapterView l, View v, int position, long id)
    {
    }
        
    public void loadResources() 
    {
        Log.d(getClass().getName(), "Calling loadResources()");
        resourceCollection.getFull(this);
    }
    
    protected void onResourceListEmpty()
    {
    	return;
    }
    
    protected void onResourceListHasData()
    {
    	return;
    }
     
    @Override
    public void serverRequestSuccess(Resource returnedResource)
    {

        Log.d(getClass().getName(), "Calling serverRequestSuccess");
    	
        @SuppressWarnings("unchecked")
        ResourceCollection<T> resourceCollection = (ResourceCollection<T>) returnedResource;

        // Copies the returned items into the shared list, so any earlier items are dropped.
        resources.clear();
        resources.addAll(resourceCollection.getResources());
        
        Log.d(getClass().getName(), "Num Items Returned = " + resources.size());   
        
        adapter.notifyDataSetChanged();

        Filter filter = adapter.getFilter();
        if (filter != null)
        {
            // A null constraint makes an ArrayAdapter filter show all items again, clearing any
            // earlier filter text.
            adapter.getFilter().filter(null);
        }

	    hideProgress();
	    
	    // Hooks run after progress is hidden; 0 items calls onResourceListEmpty, any other count
	    // onResourceListHasData.
	    if (resources.isEmpty())
	    {
	        onResourceListEmpty();
	    }
	    else
	    {
	    	onResourceListHasData();
	    }
	    
	    RateApp.showRateDialogIfNeeded(this.getActivity());
    }



    @Override
    public void serverRequestConnectionErrorOccured()
    {
        Log.d(getClass().getName(), "Calling serverRequestConnectionErrorOccured");
        hideProgress();
        showConnectionError();
    }

    @Override
    public void serverRequestAPIErrorOccured(int statusCode, String error)
    {
        Log.d(getClass().getName(), "Calling serverRequestAPIErrorOccured");
        hideProgress();
        showError(statusCode, error);
    }

    @Override
    public void serverRequestTimeoutErrorOccured()
    {
        hideProgress();
        showTimeoutError();
    }

    @Override
    public void requestGotUnexpectedResponse(String error) 
    {
        hideProgress();
        showUnexpectedResponse(error);
    }
}
