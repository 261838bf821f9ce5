/*
 * Sets a MyClubsActivity's view fields from the given root view and sends debounced clicks on the
 * "view my teams" text to viewMyTeamsClicked(). Each required lookup throws if its id is missing
 * or its view has the wrong type. unbind() must be called once: it nulls the fields, detaches the
 * listener and then runs the superclass unbind, and a second call throws.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;

/**
 * Binds the my-clubs views and the "view my teams" click handler; unbind() undoes it once.
 */
public class MyClubsActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Set to null by unbind(). A null target means the bindings are already cleared.
     */
    private MyClubsActivity target;
    private View viewMyTeamsView;

    public MyClubsActivity_ViewBinding(final MyClubsActivity myClubsActivity, View view) {
        // The superclass binds its own fields before this class does any lookup.
        super(myClubsActivity, view);
        this.target = myClubsActivity;
        myClubsActivity.viewMyTeamsContainerRealativeLayout = Utils.findRequiredViewAsType(view, R.id.rl_view_my_teams_container, "field 'viewMyTeamsContainerRealativeLayout'", RelativeLayout.class);
        // This view is both the text field and the click target, so it is kept to detach the
        // listener in unbind().
        View viewMyTeams = Utils.findRequiredView(view, R.id.tv_view_my_teams, "field 'viewMyTeamsTextView' and method 'viewMyTeamsClicked'");
        myClubsActivity.viewMyTeamsTextView = Utils.castView(viewMyTeams, R.id.tv_view_my_teams, "field 'viewMyTeamsTextView'", TextView.class);
        this.viewMyTeamsView = viewMyTeams;
        // The debouncing listener turns a fast double tap into a single viewMyTeamsClicked() call.
        viewMyTeams.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                myClubsActivity.viewMyTeamsClicked();
            }
        });
        // These three views are plain field lookups with no click handler, so unbind() only has to
        // null them.
        myClubsActivity.mainContainerRelativeLayout = Utils.findRequiredViewAsType(view, R.id.rl_main_container, "field 'mainContainerRelativeLayout'", RelativeLayout.class);
        myClubsActivity.emptyScreenContainerLinearLayout = Utils.findRequiredViewAsType(view, R.id.ll_empty_screen_container, "field 'emptyScreenContainerLinearLayout'", LinearLayout.class);
        myClubsActivity.clubsRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_clubs, "field 'clubsRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyClubsActivity myClubsActivity = this.target;
        // A second unbind() fails here instead of dereferencing the view field, which is already
        // null.
        if (myClubsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        myClubsActivity.viewMyTeamsContainerRealativeLayout = null;
        myClubsActivity.viewMyTeamsTextView = null;
        myClubsActivity.mainContainerRelativeLayout = null;
        myClubsActivity.emptyScreenContainerLinearLayout = null;
        myClubsActivity.clubsRecyclerView = null;
        // The listener is removed before the view reference is dropped, because the view is needed
        // to detach it.
        this.viewMyTeamsView.setOnClickListener(null);
        this.viewMyTeamsView = null;
        super.unbind();
    }
}
