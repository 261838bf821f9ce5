package callbacks;

/**
 * Gets the user's meetup choice: true to meet at the meet location.
 */
public interface MeetupOptionListener {

    void onOptionSelected(boolean meetAtMeetLocation);
}
