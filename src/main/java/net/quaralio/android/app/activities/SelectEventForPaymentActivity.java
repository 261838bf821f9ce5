/*
 * Lets the user pick one upcoming event of a single team and returns it to the calling screen. The
 * base list loads the current user's team memberships. The adapter's filter keeps the membership
 * whose team id matches the "teamId" extra and that has permission 16. It copies that team's
 * future events into the shared events list and the team's time zone into timeZoneId. Row count,
 * row views and clicks all read events rather than the loaded memberships, and a click returns the
 * event id and its formatted label in a "result" bundle.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.PaymentEvent;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.framework.rest.core.ResourceCollection;

/**
 * Shows the team's future events the user can select for a payment
 *
 */
public class SelectEventForPaymentActivity extends ResourceListActivity<TeamMembership>{

    private ListView eventList;
    Long selectedEventId;
    Long teamId;
    String selectedEventLabel;
    /**
     * The list of events on screen. It starts empty and is replaced whole by the filter's
     * published result, so click positions and getView positions both index into it.
     */
    ArrayList<PaymentEvent> events=new ArrayList<>();
    /**
     * Time zone name of the selected team, set during filtering. While it is null, labels show
     * only the event title.
     */
    private String timeZoneId;


    /**
     * selectedEventId must be set first, because putLong unboxes it and a null id would throw
     * before any result is set.
     */
    private void returnSelectedEvent() {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putLong("eventId", selectedEventId);
        bundle.putString("eventName", selectedEventLabel);
        intent.putExtra("result", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the label used both for rows and for the returned result. It is the title alone when
     * no time zone is known, or the title, a space, the at_label string and the start time in the
     * team's zone using the shown pattern. The same event can therefore read differently before
     * and after filtering.
     */
    public String formatEventLabel(PaymentEvent event){
        return event.getTitle()+
                (timeZoneId == null ? "":  " "+ getString(R.string.at_label) + DateUtils
                        .formatDateInZone("EEE, dd MMM, yyyy @ hh:mm a",
                                new Date(event.getStartsAtMilliseconds()), TimeZone.getTimeZone(timeZoneId)));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_link_layout);
        setTitleRes(R.string.select_event);

        Bundle b=getIntent().getExtras();

        // The caller must supply a Long "teamId" extra, or teamId.longValue() in the filter fails
        // on null.
        teamId=(Long) b.get("teamId");

        eventList= (ListView) findViewById(R.id.listView);
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Label and id both come from events at the clicked position, which matches what
                // getView drew for that row.
                selectedEventLabel=formatEventLabel(events.get(position));
                selectedEventId=events.get(position).getId();
                returnSelectedEvent();
            }
        });


    }

    @Override
    protected ArrayAdapter<TeamMembership> createAdapter() {
        // Rows are drawn from events, not from memberships, even though the adapter is typed for
        // TeamMembership.
        return new PaymentEventAdapter(this, R.layout.teams_list_layout);
    }


    @Override
    public void serverRequestStarting() {
        showProgressDialogAfterDelay();
    }

    @Override
    protected ResourceCollection<TeamMembership> createResourceCollection() {
        return new TeamMembershipCollection(Session.getCurrentSession().getUserId());
    }




    protected class PaymentEventAdapter extends ArrayAdapter<TeamMembership> {

        public PaymentEventAdapter(Context context, int resourceId) {
            // Backed by the base class's items, but getCount and getView ignore that list and read
            // events instead.
            super(context, resourceId, items);
        }


        @Override
        public int getCount() {
            return events.size();
        }




        @Override
        public Filter getFilter() {
            return new Filter() {
                // Held on the Filter instance. When no membership matches, the result is whatever
                // this already holds, which starts as an empty list.
                ArrayList <PaymentEvent> matchedEvents = new ArrayList<>();
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // publishResults runs on the UI thread, so swapping the list and notifying the
                    // adapter here keeps the row count and row drawing in step.
                    events = (ArrayList<PaymentEvent>) results.values;
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Takes the future events of the selected team, if the user holds permission 16 there
                    for(TeamMembership m: items){
                        // If several memberships match, the last one wins and sets both the event
                        // list and the time zone. A matching team without permission 16 leaves the
                        // result empty.
                        if(m.getTeam().getId()==teamId.longValue() && m.hasPermission(16)){
                            matchedEvents = new ArrayList<>(Arrays.asList(m.getTeam().getFutureEvent()));
                            // Written on the filter's worker thread and read later by
                            // formatEventLabel on the UI thread.
                            timeZoneId=m.getTeam().getTimeZoneName();
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matchedEvents;
                    results.count = matchedEvents.size();
                    return results;
                }
            };
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and carry no event identity, so clicks use
            // events.get(position).getId() instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row is inflated only when none can be recycled. The teamName TextView is reused to
            // show the event label.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.teams_list_layout, parent, false);
            }
            PaymentEvent event=events.get(position);
            TextView eventName = view.findViewById(R.id.teamName);
            eventName.setText(formatEventLabel(event));
            return view;
        }

    }
}
