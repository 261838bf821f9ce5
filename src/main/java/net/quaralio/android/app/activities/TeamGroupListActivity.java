/*
 * Shows the current team's groups in a list and lets the user add, edit or delete them. onCreate
 * sets the layout, wires the add button, adds a banner ad, reads the current team and sets the
 * action bar. createResourceCollection and createAdapter give the ResourceListActivity base its
 * data source and row views, and onEmptyList and onItemsLoaded toggle the empty-state view. Row
 * buttons find their group by list position: edit opens GroupUpdateFormActivity with that group,
 * while delete stores it in selectedTeamGroup, asks for confirmation, deletes it on the server and
 * on success relaunches this screen.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamGroup;
import net.quaralio.android.app.models.TeamGroupCollection;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class TeamGroupListActivity extends ResourceListActivity<TeamGroup>{
    
    /**
     * Read once in onCreate; supplies the team id for new groups and is stamped onto a group
     * before it is edited or deleted.
     */
    protected Team currentTeam;
    /**
     * Set only by a row's delete button; confirmDelete and deleteGroup both read it, so they must
     * run after that assignment.
     */
    protected TeamGroup selectedTeamGroup;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);             
        // Must come before setButtonListeners and dfploading, which look up add_group and
        // mainLayout by id in this layout.
        setContentView(R.layout.groups);
        
        setButtonListeners();
        
        dfploading();
        
        currentTeam = TeamMembership.getCurrentTeam();
        
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        // The team name becomes the title and the manage-groups text the subtitle.
        setActionBarTitleAndSubtitle(currentTeam.getName(), getString(R.string.manage_groups));
        
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.events_actionbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Log.i(getClass().getName(), "Calling onOptionsItemSelected");
	    
	    boolean result = true;
	    
		int itemId = item.getItemId();
		
		// The menu item with id create_event opens the new-group form on this screen.
		if (itemId == R.id.create_event) {
			this.showNewGroupForm();
		} else if (itemId == android.R.id.home) {
			finish();
		} else {
			// Items not handled here go to the base class; the two handled ones return true.
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	protected void onEmptyList() {
		// Shows the empty-state block and fills both text views with group-specific messages.
		View emptyState = findViewById(R.id.emptystate);
		emptyState.setVisibility(View.VISIBLE);
		
		TextView emptyStateTxt = (TextView) findViewById(R.id.textView2);
		emptyStateTxt.setVisibility(View.VISIBLE);
		emptyStateTxt.setText(R.string.no_groups_added);
		
		TextView emptyStateSubTxt = (TextView) findViewById(R.id.textView4);
		emptyStateSubTxt.setVisibility(View.VISIBLE);
		emptyStateSubTxt.setText(R.string.group_empty_desc);
	}
	
	@Override
	protected void onItemsLoaded() {
		// Hides the empty-state block once there are groups to show.
		findViewById(R.id.emptystate).setVisibility(View.GONE);
	}	
    
	/**
	 * Unlike the add button, this path finishes the list, so Back from the form does not return
	 * here.
	 */
	protected void showNewGroupForm() {
		// A new group carries only the current team's id; the form fills in the rest.
		TeamGroup newGroup = new TeamGroup(currentTeam.getId());
		Intent intent = new Intent(this, TeamGroupFormActivity.class);
		intent.putExtra("formModel", newGroup);
		startActivity(intent);
		finish();
	}
	
    protected void setButtonListeners() {
    	Button addGroupButton = (Button) findViewById(R.id.add_group);
    	addGroupButton.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			// Same form as the menu path, but this activity is not finished, so Back returns
    			// to the list.
    			TeamGroup newGroup = new TeamGroup(currentTeam.getId());
    			Intent intent = new Intent(TeamGroupListActivity.this, TeamGroupFormActivity.class);
    			intent.putExtra("formModel", newGroup);
    			startActivity(intent);
    		}
    	});    	
    	
    }
    
    protected void dfploading(){ 
    	// The banner is kept in the static PublicClass.adView, so a new one replaces the previous
    	// reference; onDestroy passes this activity to PublicClass.destroyAdView.
    	PublicClass.adView = new PublisherAdView(this);
    	// The ad unit is derived from the current team and computed a second time for the log
    	// line.
    	PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
    	PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);   
    	Log.d("AdsLog",PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
    	
    	/* Creates a listener for the adView */
        PublicClass.adView.setAdListener(new AdListener() {});
        // The banner is appended as the last child of mainLayout.
        LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
        layout.addView(PublicClass.adView);
        PublicClass.loadAd();
        
    }
    
    @Override
    protected void onDestroy() {
    	// The ad view is released before the base class tears down the activity.
    	PublicClass.destroyAdView(this);
    	super.onDestroy();
    }
    
	@Override
	public void serverRequestStarting() {
	    Log.d(getClass().getName(), "Calling serverRequestStarting");
		// Shown when the base starts loading the group list.
		showProgressDialog(getString(R.string.loading_groups));
	}
	
	@Override
    protected ArrayAdapter<TeamGroup> createAdapter() {
        // The resource id goes to the base ArrayAdapter, but getView inflates group_list_row
        // itself.
        return new TeamGroupAdapter(this, R.layout.group_list_row);
    }

    @Override
    protected ResourceCollection<TeamGroup> createResourceCollection() {
        // The team id comes from the current membership, not from currentTeam, though both are
        // read from TeamMembership.
        TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
        return new TeamGroupCollection(currentTeamMembership.getTeamId());
    }
    
    protected void confirmDelete() { //this is the actual delete confirm modal.
 	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
 	   // The message is plain concatenation of the delete text, the group name and the label, so
 	   // any spacing must be in the strings; the dialog cannot be cancelled, and No, having no
 	   // listener, only closes it.
 	   builder.setMessage(getString(R.string.delete_this) + selectedTeamGroup.getName() + getString(R.string.group_label))
 	   .setCancelable(false)
 	   .setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
 	   	public void onClick(final DialogInterface dialog, final int id) {
 	   		// Deletion starts only when the user taps Yes.
 	   		deleteGroup();
 	       }
 	   })
 	   .setNegativeButton(getString(R.string.no_label), null);
 	   builder.show();
    }
    
    protected void deleteGroup() {
    	// Every outcome dismisses the progress dialog opened when the request starts.
    	Resource.ServerRequestListener srl = new Resource.ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
    			showProgressDialog(getString(R.string.deleting_group));
    		}

            @Override
    		public void serverRequestSuccess(Resource returnedResource) {
	    		
	    		// On success the result is set to RESULT_OK, a toast is shown, and a fresh
	    		// instance of this screen is started before this one finishes, so the list is
	    		// loaded again.
	    		Intent intent = new Intent(TeamGroupListActivity.this, TeamGroupListActivity.class);
	    		setResult(Activity.RESULT_OK,intent);
	    	 	CharSequence text = getString(R.string.group_deleted);
	    		
	    		Toast toast = ToastFactory.createLongDurationToast(text, getApplicationContext());
	    		toast.show();
	    		
	    		startActivity(intent);
	    		dismissProgressDialog();
	    		finish();
    		}

            @Override
    		public void serverRequestConnectionErrorOccured() {
    			// On any error the dialog closes, an alert is shown, and the screen stays open
    			// with the same selected group.
    			dismissProgressDialog();
    			showConnectionErrorAlert();
    		}

            @Override
    		public void serverRequestAPIErrorOccured(int statusCode, String error) {
    			dismissProgressDialog();
    			showAPIErrorAlert(statusCode, error);
    		}

            @Override
    		public void serverRequestTimeoutErrorOccured() {
    			dismissProgressDialog();
    			showTimeoutErrorAlert();
    		}

            @Override
    		public void requestGotUnexpectedResponse(String error) {
    			dismissProgressDialog();
    			showUnexpectedResponseErrorAlert(error);
    		}
    		
    	};
    	// The listener is registered before delete() so it receives the request's callbacks.
    	selectedTeamGroup.addServerRequestListener(srl);
    	selectedTeamGroup.delete();
    }
    
    /**
     * Reads the inherited items list directly for count, items and row binding.
     */
    protected class TeamGroupAdapter extends ArrayAdapter<TeamGroup> {

        public TeamGroupAdapter(Context context, int textViewResourceId) {
            // The adapter shares the inherited items list, so getCount and getItem always show
            // its current contents.
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // Recycled rows are reused; a row is inflated only when none is given, without
            // attaching it to the parent.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.group_list_row, parent, false);
            }

            TeamGroup teamGroup = items.get(position);
            if (teamGroup != null) {
                // Set name
                TextView nameView = (TextView) v.findViewById(R.id.group_name);
                nameView.setText(teamGroup.getName());


                /*destroy button*/
                Button Dbtn = (Button) v.findViewById(R.id.button_delete_group);
                // The tag holds the bind-time position, but the click handler looks the position
                // up again from the row view.
                Dbtn.setTag(Integer.valueOf(position));
                Dbtn.setOnClickListener(new View.OnClickListener() {
                	public void onClick(View v) {        

                    	ListView lv = (ListView) findViewById(R.id.listView);    
                    	// The button's parent is treated as the row view, so the button must be a
                    	// direct child of the row root; the third row in the list gives position
                    	// 2.
                    	int listPos = lv.getPositionForView((View) v.getParent());
                        // Get the team group at the row's list position
                		selectedTeamGroup = items.get(listPos);
                		// The group gets the current team id before it is deleted.
                		selectedTeamGroup.setTeamId(currentTeam.getId());

                        //call a window pop up yes/no delete confirm
               		confirmDelete();


                	}
                });
                
                /*Edit button*/
                Button Ebtn = (Button) v.findViewById(R.id.button_edit_group);
                Ebtn.setTag(Integer.valueOf(position));
                Ebtn.setOnClickListener(new View.OnClickListener() {
                	public void onClick(View v) {

                    	ListView lv = (ListView) findViewById(R.id.listView);    
                    	int listPos = lv.getPositionForView((View) v.getParent());
                        // Get the team group at the row's list position
                		TeamGroup teamGroup = items.get(listPos);
                		teamGroup.setTeamId(currentTeam.getId());

                		// Edit opens the update form with the group and leaves this list in the
                		// back stack.
                		Intent intent = new Intent(TeamGroupListActivity.this, GroupUpdateFormActivity.class);
                		intent.putExtra("formModel", teamGroup);
                		startActivity(intent);


                	}
                });
                

            } else {
            	// A null item leaves the row unbound, so a recycled view keeps its earlier
            	// contents.
            	Log.e(getClass().getName(), "Got a null team Group!");
            }

            return v;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TeamGroup getItem(int index) {
            return items.get(index);
        }


    }
}
