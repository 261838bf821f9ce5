/*
 * Lets the user choose an event type and passes a new Event with that type on to the event form.
 * Type names are read from string resources into static fields and into an array for the list. A
 * map turns each localized label back into a fixed English type key. A tapped type is sent on at
 * once, except the custom choice, which first opens a dialog for free text. If a caller is waiting
 * for a result, the Event is returned to it; otherwise the form is started.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;

/**
 * Screen to choose the Event Type .
 */

public class SelectEventTypeActivity extends SimpleListActivity {

	/**
	 * These fields are static and shared by every instance. Each run of loadEventTypes overwrites
	 * the English defaults with localized strings.
	 */
	public static String gameType="Game";
	public static String trainingType="Training";
	public static String otherType="Other (Choose Your Own)";
	public static String raceType="Race";
	public static String tournamentType="Tournament";
	public static String socialType="Social";
	public static String meetingType="Meeting";
	public String[] eventTypeNames;
	/**
	 * Maps the localized label shown in the list to the fixed type key stored on the Event. If two
	 * localized labels were equal, they would collapse into one entry.
	 */
	private Map<String, String> eventTypeLabels=null;
	private int moduleId;
	/**
	 * True when this screen was started for a result. The chosen Event then goes back to the
	 * caller instead of launching the form.
	 */
	private boolean calledForResult;

	@Override
	protected String getScreenName() {
		return "Select Event Type";
	}


	private void loadEventTypes(){
	    gameType=getString(R.string.game_label);
        trainingType=getString(R.string.training_label);
        raceType=getString(R.string.race_label);
        tournamentType=getString(R.string.tournament_label);
        socialType=getString(R.string.social_label);
        meetingType=getString(R.string.meeting_label);
        otherType=getString(R.string.other_label);
        // This order sets the list positions: position 0 is the game type and position 6 is the
        // custom type.
        eventTypeNames=new String[] {gameType, trainingType, raceType, tournamentType, socialType, meetingType, otherType};
    }


	/**
	 * When user chose "Other" event type we can choose our text field, so this dialog is shown
	 * 
	 */
	private void showOtherTypeDialog(){
		
		final View v=getLayoutInflater().inflate(R.layout.other_event_type_dialog, null);
		Dialog dialog;
		dialog = new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
		.setView(v)
		.setTitle(R.string.enter_event_type)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
	                       @Override
	                       public void onClick(DialogInterface arg0, int arg1) {
	                    	   // A blank entry only shows a toast. Nothing is forwarded and this
	                    	   // screen stays open.
	                    	   if(((EditText)v.findViewById(R.id.eventType)).getText().length()==0){
	                    		   Toast.makeText(getApplicationContext(), R.string.event_type_field_cannot_be_blank, Toast.LENGTH_SHORT).show();
	                    	   }else{
								   arg0.dismiss();
								   Intent intent = new Intent(SelectEventTypeActivity.this, EventFormActivity.class);
								   intent.putExtra("net.quaralio.android.Module", moduleId);
								   // CLEAR_TOP brings an existing EventFormActivity in the task
								   // forward and removes the activities above it, rather than
								   // stacking another copy.
								   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								   Event e=new Event();
								   // The typed text is stored as the event type exactly as
								   // entered, without going through the label map.
								   e.setEventType(((EditText)v.findViewById(R.id.eventType)).getText().toString());
								   intent.putExtra("net.quaralio.android.Event", (Parcelable) e);
								   if(SelectEventTypeActivity.this.calledForResult) {
									   SelectEventTypeActivity.this.setResult(Activity.RESULT_OK, intent);
								   }else{
								       startActivity(intent);
								   }
								   finish();
	                    	   }
	                       }
	                   })
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		})
		.create();
		// Shows the soft keyboard as soon as the dialog opens, so typing can start at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_event_type);
		// Defaults to 0 when the caller passes no module.
		this.moduleId = getIntent().getIntExtra("net.quaralio.android.Module", 0);
		setActionBarTitle(getString(R.string.select_event_type));
		loadEventTypes();
		eventTypeLabels=new HashMap<String, String>();
		eventTypeLabels.put(gameType, "Game");
		eventTypeLabels.put(trainingType, "Training");
		eventTypeLabels.put(raceType, "Race");
		eventTypeLabels.put(tournamentType, "Tournament");
		eventTypeLabels.put(socialType, "Social");
		eventTypeLabels.put(meetingType, "Meeting");
		eventTypeLabels.put(otherType, "Other");
		this.calledForResult = getCallingActivity() != null;
	}


	@Override
	public String[] getItems() {
		// Rebuilds the array from the current string resources each time the list asks, so the
		// list always gets localized names.
		loadEventTypes();
		return eventTypeNames;
	}



	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, EventFormActivity.class);
		intent.putExtra("net.quaralio.android.Module", moduleId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Event e=new Event();
		// The label is read from a freshly created adapter at the clicked position. A label
		// missing from the map falls back to the label_game string.
		String label=createAdapter().getItem(position);
		String defaultEventName=getString(R.string.label_game);
		e.setEventType(eventTypeLabels.get(label)!=null?eventTypeLabels.get(label):defaultEventName);
		intent.putExtra("net.quaralio.android.Event", (Parcelable) e);
		// Only the custom type waits for the dialog. Every other type is forwarded and this screen
		// closes right away.
		if(!e.isOther()){
			if(this.calledForResult) {
				this.setResult(Activity.RESULT_OK, intent);
			}else{
				startActivity(intent);
			}
			finish();
		}else{
			showOtherTypeDialog();

		}
	}

}
