/*
 * Shows a cancelable dialog offering two meetup choices for an event. The first shows the meet
 * location with its time in the user's time zone, and the second a decline text with the venue.
 * When the accept button is pressed, the listener receives whether the meet-location radio is
 * checked, and the dialog closes.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import callbacks.MeetupOptionListener;
import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;

public class MeetupAcceptDialog {

    public MeetupAcceptDialog(Context context, Event event, String userTimeZone, final MeetupOptionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ClubTheme_Dialog);
        dialog.setContentView(R.layout.event_accept_meetup_dialog);
        // Closing the dialog by cancelling does not call the listener.
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.meetup_option_title));

        final RadioButton meetLocationRadio = (RadioButton) dialog.findViewById(R.id.radioWillMeetAtMeetLocation);
        // Only its text is set here. The choice is read from meetLocationRadio alone.
        final TextView declineRadio = (RadioButton) dialog.findViewById(R.id.radioWillNotMeetAtMeetLocation);

        meetLocationRadio.setText(event.getMeetLocation() + " @ " + event.getMeetTimeReadable(userTimeZone));
        declineRadio.setText(context.getString(R.string.meet_location_decline) + " " + event.getVenue());

        ((Button) dialog.findViewById(R.id.buttonAcceptMeetupEvent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false whenever the meet-location radio is unchecked, including when
                // neither option is checked.
                listener.onOptionSelected(meetLocationRadio.isChecked());
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
