/*
 * Static helpers that turn dates, times and status codes into display strings and back. Date parts
 * are combined through Calendar objects seeded with the current moment, so any field that is not
 * set keeps the current value. The patterns used by the formatters match the ones passed to the
 * parsing helpers, so dates written by one side can be read by the other. Labels come from string
 * resources looked up on the supplied Context.
 */
package app.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;

public class DateTimeUtils {
    /**
     * Builds a "time left" or "time ago" label from the gap time1 minus time2 in milliseconds. It
     * tries the largest unit first: years, then 30-day months, then days, then hours, and the
     * first non-zero unit wins. Every division truncates toward zero. A gap of 45 days therefore
     * gives a month count of 1 and the singular month label. A gap of -90 minutes gives an hour
     * count of -1 and the "hour ago" label. A gap shorter than one hour in either direction
     * returns an empty string.
     */
    public static String getRelativeTimeLeft(long time1, long time2, Context context) {
        long diffInSec = (time1-time2)/1000;
        long diffInMin = diffInSec/60;
        long diffInHr = diffInMin/60;
        long diffInDays = diffInHr/24;
        // A month counts as 30 days and a year as 12 such months, so a year here is 360 days.
        long diffInMonth = diffInDays/30;
        long diffInYears = diffInMonth/12;
        // Only the year branch puts the "about" label in front of a future count. Past counts in
        // every unit get the due label in front instead.
        if (diffInYears > 0) {
            if (diffInYears == 1) {
                return context.getString(R.string.about_label) + diffInYears + context.getString(R.string.year_left_to_pay);
            }
            return context.getString(R.string.about_label) + diffInYears + context.getString(R.string.years_left_to_pay);
        } else if (diffInYears < 0) {
            if (Math.abs(diffInYears) == 1) {
                return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInYears)) + context.getString(R.string.year_ago_label);
            }
            return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInYears)) + context.getString(R.string.years_ago_label);
        }
        if (diffInMonth > 0) {
            if (diffInMonth == 1) {
                return String.valueOf(diffInMonth) + context.getString(R.string.month_left_to_pay);
            }
            return String.valueOf(diffInMonth) + context.getString(R.string.months_left_to_pay);
        } else if (diffInMonth < 0) {
            if (Math.abs(diffInMonth) == 1) {
                return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInMonth)) + context.getString(R.string.month_ago);
            }
            return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInMonth)) + context.getString(R.string.months_ago_label);
        }
        if (diffInDays > 0) {
            if (diffInDays == 1) {
                return String.valueOf(diffInDays) + context.getString(R.string.day_left_to_pay);
            }
            return String.valueOf(diffInDays) + context.getString(R.string.days_left_to_pay);
        } else if (diffInDays < 0) {
            if (Math.abs(diffInDays) == 1) {
                return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInDays)) + context.getString(R.string.day_ago_label);
            }
            return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInDays)) + context.getString(R.string.days_ago_label);
        }
        if (diffInHr > 0) {
            if (diffInHr == 1) {
                return String.valueOf(diffInHr) + context.getString(R.string.hour_left_to_pay);
            }
            return String.valueOf(diffInHr) + context.getString(R.string.hours_left_to_pay);
        } else if (diffInHr < 0) {
            if (Math.abs(diffInHr) == 1) {
                return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInHr)) + context.getString(R.string.hour_ago_label);
            }
            return context.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffInHr)) + context.getString(R.string.hours_ago_label);
        }
        return "";
    }

    public static String formatDateMonthName(int year, int month, int day) {
        // Calendar.MONTH is zero-based, so a month value of 0 prints as "Jan". The English locale
        // keeps the month abbreviation the same on every device. The output uses the same pattern
        // that parseDateToCalendar reads.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return dateFormat.format(calendar.getTime());
    }

    public static String formatDateIso(int year, int month, int day) {
        // Uses the default locale and zone, with zero-padded fields. Month is zero-based, as in
        // the other helpers.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return dateFormat.format(calendar.getTime());
    }

    public static String formatRegionalDate(int year, int month, int day, String region) {
        DateFormat dateFormat;
        Calendar calendar = new GregorianCalendar();
        // The deprecated Date constructor counts the year from 1900 and the month from zero, so
        // the caller's values are read on that basis. A null region throws here, unlike the Date
        // overload, which treats null as a day-first region.
        calendar.setTime(new Date(year, month, day));
        // The US and Canada get month-first order; every other region code, including unknown
        // ones, gets day-first.
        if (region.equals("us") || region.equals("ca")) {
            dateFormat = new SimpleDateFormat("MM/dd/yy");
        } else {
            dateFormat = new SimpleDateFormat("dd/MM/yy");
        }
        return dateFormat.format(calendar.getTime());
    }

    public static String formatRegionalDate(Date date, String region) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        DateFormat dateFormat;
        // The comparison is written constant-first, so a null region falls through to the
        // day-first pattern.
        if ("us".equals(region) || "ca".equals(region)) {
            dateFormat = new SimpleDateFormat("MM/dd/yy");
        } else {
            dateFormat = new SimpleDateFormat("dd/MM/yy");
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Takes the date fields from one calendar and the hour and minute from the other. It returns
     * epoch seconds as a decimal string, truncated from milliseconds. Seconds and milliseconds are
     * not set, so they carry over from the moment the calendar was created. An unknown zone ID
     * resolves to GMT under TimeZone.getTimeZone.
     */
    public static String getCombinedTimestamp(Calendar dateCalendar, Calendar timeCalendar, String timeZone) {
        Calendar combinedCalendar = new GregorianCalendar();
        combinedCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        combinedCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        combinedCalendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
        combinedCalendar.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
        combinedCalendar.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH));
        combinedCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        long combinedDateTimestamp = combinedCalendar.getTime().getTime() / 1000;
        return String.valueOf(combinedDateTimestamp);
    }

    /**
     * Uses a 24-hour, zero-padded pattern, so hour 9 and minute 5 give "09:05". Formatting runs in
     * the default zone, the same zone in which the fields were set, so the digits come back
     * unchanged.
     */
    public static String formatTime(int hour, int minute) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat("HH:mm").format(cal.getTime());
    }

    /**
     * Matches the known event type names without regard to case. Any other name returns an empty
     * string, and a null type throws.
     */
    public static String getEventTypeLabel(Context context, String eventType) {
        if (eventType.equalsIgnoreCase("Game")) {
            return context.getString(R.string.game_label);
        } else if (eventType.equalsIgnoreCase("Training")) {
            return context.getString(R.string.training_label);
        } else if (eventType.equalsIgnoreCase("Race")) {
            return context.getString(R.string.race_label);
        } else if (eventType.equalsIgnoreCase("Tournament")) {
            return context.getString(R.string.tournament_label);
        } else if (eventType.equalsIgnoreCase("Social")) {
            return context.getString(R.string.social_label);
        } else if (eventType.equalsIgnoreCase("Meeting")) {
            return context.getString(R.string.meeting_label);
        } else if (eventType.equalsIgnoreCase("Other (Choose Your Own)")) {
            return context.getString(R.string.other_label);
        }
        return "";
    }

    /**
     * Returns epoch milliseconds. Seconds and milliseconds come from the current moment, because
     * they are never set.
     */
    public static long toTimeMillis(int year, int month, int day, int hour, int minute, String timeZone) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.setTimeZone(TimeZone.getTimeZone(timeZone));
        return cal.getTime().getTime();
    }

    /**
     * The instant is fixed first, and the zone is set afterwards, so the hour and minute are read
     * as local time in that zone. formatTime then prints them without shifting them again.
     */
    public static String formatTimeInZone(long millis, String timeZone) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return formatTime(hour, minute);
    }

    public static Calendar parseDateToCalendar(String date) {
        // The pattern matches formatDateMonthName's output, so the two round-trip.
        Date parsedDate = DateUtils.parseDate("dd-MMM-yyyy", date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parsedDate.getTime());
        return calendar;
    }

    public static Date parseTime(String time) {
        return DateUtils.parseDate("HH:mm", time);
    }

    public static Calendar parseLongDateToCalendar(String date) {
        Date parsedDate = DateUtils.parseDate("EEE, dd MMM, yyyy", date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsedDate);
        return calendar;
    }

    public static boolean isUsOrCanada(String region) {
        // Null-safe counterpart of the region check used by the date formatters.
        if (region == null) {
            return false;
        }
        return region.equals("us") || region.equals("ca");
    }

    /**
     * A null status returns an empty string before the event is looked at. When a status is
     * present, a cancelled event overrides it. Matching ignores case, and an unknown status
     * returns an empty string. The status "sent" maps to the "no response" label.
     */
    public static String getResponseStatusLabel(String responseStatus, Event event, Context context) {
        String statusLabel = "";
        if (responseStatus == null) {
            return statusLabel;
        }
        if (event.isCancelled()) {
            statusLabel = context.getString(R.string.cancelled);
        } else if (responseStatus.equalsIgnoreCase("accepted")) {
            statusLabel = context.getString(R.string.accepted_label1);
        } else if (responseStatus.equalsIgnoreCase("declined")) {
            statusLabel = context.getString(R.string.declined_label1);
        } else if (responseStatus.equalsIgnoreCase("viewed")) {
            statusLabel = context.getString(R.string.viewed_label);
        } else if (responseStatus.equalsIgnoreCase("sent")) {
            statusLabel = context.getString(R.string.no_response);
        } else if (responseStatus.equalsIgnoreCase("unsent")) {
            statusLabel = context.getString(R.string.not_sent1);
        } else if (responseStatus.equalsIgnoreCase("expired")) {
            statusLabel = context.getString(R.string.expired);
        } else if (responseStatus.equalsIgnoreCase("queued")) {
            statusLabel = context.getString(R.string.queued);
        }
        return statusLabel;
    }
}
