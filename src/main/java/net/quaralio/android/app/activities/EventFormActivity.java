/*
 * Creates or edits one Event: it comes from the launching intent or is a new one that defaults to
 * the game type, and showEvent copies it into the form fields. The start and meet times are kept
 * in two Calendars in the module's time zone, and the date and time pickers set them. The event
 * type and the repeat count come back from child activities through onActivityResult. On confirm,
 * submit validates the fields, collectEvent writes the fields and Calendars back into the Event as
 * epoch-second strings, and isLoaded chooses between create and update. The confirm item shows a
 * spinner while the call runs, and onDestroy cancels the call.
 */
package net.quaralio.android.app.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import app.util.ApiClient;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.EventPaymentVariant;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.AddressSearchEditText;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates an event, or edits the one in "net.quaralio.android.Event" (a new one comes with its
 * type from SelectEventTypeActivity): what, when, where, where to meet, how many weeks it repeats
 * and notes. The saved event goes back to the caller under the same key.
 */
public class EventFormActivity extends ModuleActivity {

    /**
     * Request codes that onActivityResult uses to tell the event-type pick apart from the repeat
     * pick.
     */
    private static final int REQUEST_EVENT_TYPE = 8;
    private static final int REQUEST_REPEAT = 15;

    ListView lvCategories;

    private ValidationEditText eventTypeEditText;
    private ValidationEditText titleEditText;
    private ValidationEditText dateEditText;
    private ValidationEditText timeEditText;
    private ValidationEditText venueEditText;
    private AddressSearchEditText addressEditText;
    private CheckBox meetupCheckBox;
    private ValidationEditText meetLocationEditText;
    private ValidationEditText meetTimeEditText;
    private ValidationEditText repeatEditText;
    private ValidationEditText notesEditText;

    private Event event;
    /**
     * Start date and time, null until the event supplies one or the user picks one. The date
     * picker and the time picker both change this same Calendar, so picking the date keeps the
     * time already set, and the other way round.
     */
    private Calendar startsAt;
    /**
     * Only the hour and minute are used; collectEvent moves them onto the start day.
     */
    private Calendar meetsAt;
    /**
     * Stays null unless a repeat was picked, and is then passed to the event unchanged.
     */
    private Integer recurringCount;
    /**
     * Null until onCreateOptionsMenu runs, so the progress methods check it first.
     */
    private MenuItem confirmMenuItem;
    /**
     * Kept so that onDestroy can cancel a save that is still running.
     */
    private Call<Event> saveCall;

    @Override
    protected String getScreenName() {
        return module.buildTitle("Event", isLoaded);
    }

    /**
     * Uses the module's time zone when it has one, and otherwise the device default. An unknown
     * zone ID gives GMT under the standard TimeZone rules.
     */
    private Calendar newCalendar() {
        String timeZoneName = module.getTimeZoneName();
        return timeZoneName == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timeZoneName));
    }

    /**
     * Event times are strings of whole seconds since the epoch, for example "1700000000" becomes
     * 1700000000000 ms. Null gives null so the field stays blank, and a non-numeric string throws
     * NumberFormatException.
     */
    private Calendar calendarFromSeconds(String seconds) {
        if (seconds == null)
            return null;
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(Long.parseLong(seconds) * 1000);
        return calendar;
    }

    private String format(Calendar calendar, DateFormat format) {
        // Sets the formatter to the Calendar's zone so the text shows the module's local time, not
        // the device's. This changes the formatter, so each caller passes a fresh instance.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    private void showEventType() {
        eventTypeEditText.setText(event.getEventType());
        // For games the title field holds the opponent, so its hint changes with it.
        titleEditText.setHint(getString(event.isGame() ? R.string.opponent : R.string.title));
    }

    private void showEvent() {
        showEventType();
        // collectEvent writes this field back to the same member, chosen by the same isGame test.
        titleEditText.setText(event.isGame() ? event.getOpponent() : event.getTitle());
        startsAt = calendarFromSeconds(event.getStartsAt());
        if (startsAt != null) {
            dateEditText.setText(format(startsAt, DateFormat.getDateInstance()));
            timeEditText.setText(format(startsAt, DateFormat.getTimeInstance(DateFormat.SHORT)));
        }
        venueEditText.setText(event.getVenue());
        addressEditText.setText(event.getAddress());
        meetupCheckBox.setChecked(event.hasMeetup());
        meetLocationEditText.setText(event.getMeetLocation());
        meetsAt = calendarFromSeconds(event.getMeetsAt());
        if (meetsAt != null)
            meetTimeEditText.setText(format(meetsAt, DateFormat.getTimeInstance(DateFormat.SHORT)));
        notesEditText.setText(event.isGame() ? event.getGameDescription() : event.getNonGameDescription());
        // Runs after the checkbox is set, so the meet fields are shown or hidden to match the
        // loaded value.
        showMeetup();
        showPaymentCategories();
    }

    private void showMeetup() {
        int visibility = meetupCheckBox.isChecked() ? View.VISIBLE : View.GONE;
        meetLocationEditText.setVisibility(visibility);
        meetTimeEditText.setVisibility(visibility);
    }

    /**
     * The price options of a payment linked to the event.
     */
    private void showPaymentCategories() {
        // Each row reads as "name amount". An event with no payment attributes or no variants
        // gives an empty list, and the list view is then hidden.
        ArrayList<String> categories = new ArrayList<>();
        if (event.getPaymentEventAttributes() != null && event.getPaymentEventAttributes().getPaymentVariants() != null) {
            for (EventPaymentVariant variant : event.getPaymentEventAttributes().getPaymentVariants())
                categories.add(variant.getVariantName() + " " + variant.getVariantAmount());
        }
        lvCategories.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        lvCategories.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void pickDate() {
        // When startsAt exists, the dialog changes that object in place. A new Calendar is only
        // stored when a date is set, so cancelling leaves startsAt null.
        final Calendar calendar = startsAt == null ? newCalendar() : startsAt;
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Sets only year, month and day, so an earlier picked time survives. Month is
                // zero-based in both DatePicker and Calendar.
                calendar.set(year, month, dayOfMonth);
                startsAt = calendar;
                dateEditText.setText(format(startsAt, DateFormat.getDateInstance()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(final boolean meetTime) {
        Calendar current = meetTime ? meetsAt : startsAt;
        // meetTime chooses which Calendar is edited. The dialog uses a 24-hour clock and zeroes
        // the seconds.
        final Calendar calendar = current == null ? newCalendar() : current;
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                String text = format(calendar, DateFormat.getTimeInstance(DateFormat.SHORT));
                if (meetTime) {
                    meetsAt = calendar;
                    meetTimeEditText.setText(text);
                } else {
                    startsAt = calendar;
                    timeEditText.setText(text);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    private void collectEvent() {
        String title = titleEditText.getText().toString();
        if (event.isGame())
            event.setOpponent(title);
        else
            event.setTitle(title);
        // startsAt is read here without a null check; submit calls this method only after the date
        // and time fields pass validateFields. Integer division drops the milliseconds.
        event.setStartsAt(String.valueOf(startsAt.getTimeInMillis() / 1000));
        event.setVenue(venueEditText.getText().toString());
        event.setAddress(addressEditText.getText().toString());
        event.setMeetup(meetupCheckBox.isChecked());
        if (meetupCheckBox.isChecked()) {
            event.setMeetLocation(meetLocationEditText.getText().toString());
            if (meetsAt != null) {
                // The meeting is on the day of the event.
                Calendar meet = (Calendar) startsAt.clone();
                meet.set(Calendar.HOUR_OF_DAY, meetsAt.get(Calendar.HOUR_OF_DAY));
                meet.set(Calendar.MINUTE, meetsAt.get(Calendar.MINUTE));
                event.setMeetsAt(String.valueOf(meet.getTimeInMillis() / 1000));
            }
        }
        if (event.isGame())
            event.setGameDescription(notesEditText.getText().toString());
        else
            event.setNonGameDescription(notesEditText.getText().toString());
        event.setRecurringCount(recurringCount);
        event.setTeamId(TeamMembership.getTeamId());
        event.setClubId(ClubMembership.getClubId());
    }

    private void submit() {
        // Only these four fields are checked; the title, notes and meet fields are not validated.
        if (!validateFields(eventTypeEditText, dateEditText, timeEditText, venueEditText))
            return;

        collectEvent();
        showProgress();
        Long clubId = ClubMembership.getClubId();
        Long teamId = TeamMembership.getTeamId();
        // An event that arrived with a nonzero id is updated, and any other is created.
        saveCall = isLoaded ? ApiClient.getEventsApi().update(event.getId(), clubId, teamId, null, new Event.Wrapper(event))
                : ApiClient.getEventsApi().create(clubId, teamId, null, new Event.Wrapper(event));
        saveCall.enqueue(new Callback<Event>() {
            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                // A cancel from onDestroy also arrives here; it is skipped so that no UI is
                // touched after the activity is gone.
                if (!call.isCanceled()) {
                    hideProgress();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                hideProgress();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                Intent data = new Intent();
                // The server's copy goes back under the same key the form was opened with.
                data.putExtra("net.quaralio.android.Event", (Parcelable) response.body());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void showProgress() {
        if (confirmMenuItem != null) {
            confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            confirmMenuItem.setEnabled(false);
        }
    }

    @Override
    protected void hideProgress() {
        if (confirmMenuItem != null) {
            confirmMenuItem.setActionView(null);
            confirmMenuItem.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;

        if (requestCode == REQUEST_EVENT_TYPE) {
            Event typed = data.getParcelableExtra("net.quaralio.android.Event");
            // Only the type is taken from the returned Event, so the rest of the form is kept.
            event.setEventType(typed.getEventType());
            showEventType();
        } else if (requestCode == REQUEST_REPEAT) {
            // The repeat count defaults to 1 when "weeks" is missing.
            recurringCount = data.getIntExtra("weeks", 1);
            repeatEditText.setText(data.getStringExtra("weeksText"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_form);
        disableSwipeRefresh();

        eventTypeEditText = (ValidationEditText) findViewById(R.id.et_event_type);
        titleEditText = (ValidationEditText) findViewById(R.id.et_title);
        dateEditText = (ValidationEditText) findViewById(R.id.et_date);
        timeEditText = (ValidationEditText) findViewById(R.id.et_time);
        venueEditText = (ValidationEditText) findViewById(R.id.et_venue);
        addressEditText = (AddressSearchEditText) findViewById(R.id.et_address);
        meetupCheckBox = (CheckBox) findViewById(R.id.cb_meetup);
        meetLocationEditText = (ValidationEditText) findViewById(R.id.et_meet_location);
        meetTimeEditText = (ValidationEditText) findViewById(R.id.et_meet_time);
        repeatEditText = (ValidationEditText) findViewById(R.id.et_repeat);
        notesEditText = (ValidationEditText) findViewById(R.id.et_notes);

        addressEditText.setAddressSearchListener(new AddressSearchEditText.AddressSearchListener() {
            @Override
            public void onAddressSelected(AddressSearchEditText.SearchResult result) {
                // The picked coordinates go straight onto the event as floats. A failed search
                // does nothing, so any earlier coordinates remain.
                event.setLat((float) result.getLatitude());
                event.setLng((float) result.getLongitude());
            }

            @Override
            public void onSearchFailed() {
            }
        });
        eventTypeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EventFormActivity.this, SelectEventTypeActivity.class), REQUEST_EVENT_TYPE);
            }
        });
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
        meetTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        repeatEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EventFormActivity.this, SelectRecurringEventActivity.class), REQUEST_REPEAT);
            }
        });
        meetupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMeetup();
            }
        });

        Event extra = getIntent().getParcelableExtra("net.quaralio.android.Event");
        event = extra == null ? new Event() : extra;
        // An extra with id 0, such as a new event carrying only its type, is still created rather
        // than updated.
        isLoaded = extra != null && extra.getId() != 0;
        if (event.getEventType() == null)
            event.setEventType(SelectEventTypeActivity.gameType);
        // Repeating is only offered when creating an event.
        repeatEditText.setVisibility(isLoaded ? View.GONE : View.VISIBLE);
        showEvent();

        setTitleRes(isLoaded ? R.string.edit_event : R.string.create_event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // Assumes the confirm action is the first item of this menu.
        confirmMenuItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_confirm) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes onFailure fire with isCanceled() true, which it ignores.
        if (saveCall != null)
            saveCall.cancel();
        super.onDestroy();
    }
}
