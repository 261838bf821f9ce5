/*
 * Formats, parses and converts times between epoch seconds, Date values, Calendars and time-zone
 * IDs. parseTimestamp and parseTimestampLoose shift epoch-second strings by a zone's offset;
 * formatDateTime, formatTime and formatShortDate then format that shifted value as UTC, which
 * prints the wall-clock time in the zone. getRelativeTime and getRelativeTimeTitle turn
 * millisecond timestamps into localized "ago" phrases. toEpochSeconds, toEpochSecondsInZone and
 * getStartOfDaySeconds modify the Calendar passed in.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.quaralio.android.R;

public class DateUtils {

  public static String formatDate(String dateFormat, Date date) {
    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
    return df.format(date);
  }

  public static String formatDateUtc(String dateFormat, Date date) {
    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
    // A zero-offset zone makes the output show the Date's UTC fields, which the shifted values
    // from parseTimestamp rely on.
    df.setTimeZone(new SimpleTimeZone(0, "utc"));
    return df.format(date);
  }

  public static String formatTimestamp(Context context, long timestamp,
          String dateFormat,
          TimeZone tz) {
    Date date = new Date(timestamp * 1000);
    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
    df.setTimeZone(tz);

    return df.format(date);
  }

  public static String formatDateInZone(String dateFormat, Date date, TimeZone tz) {

    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
    df.setTimeZone(tz);

    return df.format(date);
  }

  public static String getRelativeTime(Context context, long timestamp,
      String dateFormat,
      TimeZone tz) {

    // The timestamp here is in milliseconds; false lower-cases the "a minute ago" and "an hour
    // ago" phrases.
    return buildRelativeTime(timestamp, context, false);
  }

  public static String getRelativeTimeTitle(Context context, long timestamp,
      String dateFormat,
      TimeZone tz) {

    // true keeps the hour phrase in its resource case.
    return buildRelativeTimeShort(timestamp, context, true);
  }

  public static long parseTimestamp(String js_ts,
                                    String timezone) {

    long ret = 0;

    // Returns 0 when the string is null or empty or the zone is null; non-numeric text makes
    // Long.parseLong throw NumberFormatException.
    if (js_ts != null && js_ts.length() > 0 && timezone != null) {
      long js_tsl = TimeUnit.SECONDS.toMillis(Long.parseLong(js_ts));
      // Adds the zone's offset at that instant, daylight saving included: "0" with "GMT+02:00"
      // gives 7,200,000 ms, which formatDateUtc prints as 02:00.
      ret = js_tsl + getZoneOffset(timezone, js_tsl);
    }

    return ret;
  }

  public static long parseTimestampLoose(String js_ts,
                                         String timezone) {

    long ret = 0;

    // Same as parseTimestamp but without the null-zone check.
    if (js_ts != null && js_ts.length() > 0) {
      long js_tsl = TimeUnit.SECONDS.toMillis(Long.parseLong(js_ts));
      ret = js_tsl + getZoneOffset(timezone, js_tsl);
    }

    return ret;
  }

  public static String formatDateTime(String jsTimeStamp, String timeZoneId) {
    String dateFormat = "EEE, dd MMM, yyyy @ hh:mm a";
    Date date = new Date(parseTimestampLoose(jsTimeStamp, timeZoneId));
    return formatDateUtc(dateFormat, date);
  }

  public static String formatTime(Context context, String js_ts,
                                  String timezone) {

    String dateFormat = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    Date date = new Date(parseTimestamp(js_ts, timezone));
    return formatDateUtc(dateFormat, date);
  }

  public static String formatShortDate(String js_ts,
        String timezone) {

    String dateFormat = "EEE d MMM";
    Date date = new Date(parseTimestamp(js_ts, timezone));
    return formatDateUtc(dateFormat, date);
  }

  /**
   * Month-first for US and Canada codes in any case; any other value, null included, gets
   * day-first.
   */
  public static String getDatePattern(String countryCode) {
    if ("us".equalsIgnoreCase(countryCode) ||
        "ca".equalsIgnoreCase(countryCode))
      return "MMM-dd-yyyy HH:mm";
    return "dd-MMM-yyyy HH:mm";
  }

  // Describes how long ago the timestamp (in millis) was; null for future or unset timestamps.
  @SuppressLint("StringFormatInvalid")
  private static String buildRelativeTime(long timestamp,
                                          Context ctx,
                                          boolean orgint) {
    long now = System.currentTimeMillis();

    // Future and non-positive timestamps yield null, so callers must handle a null string.
    if (timestamp > now || timestamp <= 0) {
      return null;
    }

    final long diff = now - timestamp;

    // Example: a diff of 45 minutes (2,700,000 ms) is under 50 minutes and rounds to 45 for
    // minutes_ago; 3 hours gives hours_ago 3.
    if (diff < 60 * 1000) {
      return ctx.getString(R.string.just_now).toLowerCase();
    } else if (diff < 2 * 60 * 1000) {
      return (!orgint) ? ctx.getString(R.string.a_minute_ago).toLowerCase() : ctx.getString(R.string.a_minute_ago);
    } else if (diff < 50 * 60 * 1000) {
      return ctx.getString(R.string.minutes_ago,
          Math.round(diff / (1000.0 * 60)));
    } else if (diff < 90 * 60 * 1000) {
      return (!orgint) ? ctx.getString(R.string.an_hour_ago).toLowerCase() : ctx.getString(R.string.an_hour_ago);
    } else if (diff < 24 * 60 * 60 * 1000) {
      return ctx.getString(R.string.hours_ago,
          Math.round(diff / (1000.0 * 60 * 60)));
    } else if (diff < 31L * 24 * 60 * 60 * 1000) {
      return ctx.getString(R.string.days_ago,
          Math.round(diff / (1000.0 * 60 * 60 * 24)));
    } else if (diff < 371L * 24 * 60 * 60 * 1000) {
      return ctx.getString(R.string.months_ago,
          Math.round(diff / (1000.0 * 60 * 60 * 24 * 31)));
    } else {
      return ctx.getString(R.string.years_ago,
          Math.round(diff / (1000.0 * 60 * 60 * 24 * 371)));
    }
  }

  // Like buildRelativeTime, but without the "just now" and "a minute ago" steps.
  @SuppressLint("StringFormatInvalid")
  private static String buildRelativeTimeShort(long timestamp,
                                              Context ctx,
                                              boolean orgint) {
    long now = System.currentTimeMillis();

    if (timestamp > now || timestamp <= 0) {
      return null;
    }

    final long diff = now - timestamp;

    // Under one minute this returns fixed English text rather than a string resource.
    if (diff < 60 * 1000) {
      return "1 minute ago";
    } else if (diff < 50 * 60 * 1000) {
      return ctx.getString(R.string.minutes_ago,
          Math.round(diff / (1000.0 * 60)));
    } else if (diff < 90 * 60 * 1000) {
      return (!orgint) ? ctx.getString(R.string.an_hour_ago).toLowerCase() : ctx.getString(R.string.an_hour_ago);
    } else if (diff < 24 * 60 * 60 * 1000) {
      return ctx.getString(R.string.hours_ago,
          Math.round(diff / (1000.0 * 60 * 60)));
    } else if (diff < 31L * 24 * 60 * 60 * 1000) {
      return ctx.getString(R.string.days_ago,
          Math.round(diff / (1000.0 * 60 * 60 * 24)));
    } else if (diff < 371L * 24 * 60 * 60 * 1000) {
      return ctx.getString(R.string.months_ago,
          Math.round(diff / (1000.0 * 60 * 60 * 24 * 31)));
    } else {
      return ctx.getString(R.string.years_ago,
          Math.round(diff / (1000.0 * 60 * 60 * 24 * 371)));
    }
  }

  public static int getZoneOffset(String timezone, long timestamp) {
    // Unknown IDs resolve to GMT and give 0; the offset includes daylight saving at that instant.
    return TimeZone.getTimeZone(timezone).getOffset(timestamp);
  }

  public static String toEpochSeconds(Calendar date, TimeZone tz) {
    // Whole hours between the target zone and the device zone at that instant, truncated toward
    // zero, so a 5.5-hour gap counts as 5.
    int hoursDiff = (int) TimeUnit.MILLISECONDS.toHours(tz.getOffset(date.getTimeInMillis()) - TimeZone
            .getDefault().getOffset(date.getTimeInMillis()));

    // Moving the Calendar back by the gap makes its wall time read as if in tz: tz UTC+3 on a
    // UTC+1 device shifts it 2 hours earlier.
    date.add(Calendar.HOUR_OF_DAY, hoursDiff *= -1);

    return String.valueOf(date.getTimeInMillis() / 1000);
  }

  public static ArrayList<String> getYearRange(int start) {
    ArrayList<String> years = new ArrayList<String>();
    int thisYear = Calendar.getInstance().get(Calendar.YEAR);
    // Both ends are included; the list is empty when start is after the current year.
    for (int i = start; i <= thisYear; i++) {
      years.add(Integer.toString(i));
    }
    return years;
  }

  public static String getCurrentTimestamp() {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String dateString = dateFormat.format(calendar.getTime());
    return dateString;
  }

  public static Date parseDate(String pattern, String dateInString) {
    SimpleDateFormat formatter = new SimpleDateFormat(pattern);
    Date date = new Date();

    // On a ParseException the current date and time set above is returned.
    try {
      date = formatter.parse(dateInString);
    } catch (ParseException e) {
    }

    return date;
  }

  public static String toEpochSecondsInZone(Calendar date, String tz) {
    date.setTimeZone(new SimpleTimeZone(0, ""));
    long dateInMillis = date.getTimeInMillis();


    long offsetOfZone = TimeZone.getTimeZone(tz).getOffset(date.getTimeInMillis());
    long offsetOfLocal = Calendar.getInstance().getTimeZone().getOffset(dateInMillis);
    // Result = millis − zone offset + local offset: with tz at +2 hours on a UTC device, the value
    // moves 7,200 seconds earlier.
    return String.valueOf((dateInMillis - offsetOfZone + offsetOfLocal) / 1000);
  }

  public static String getStartOfDaySeconds(Calendar calendar, TimeZone tz) {
    // Get start of day
    int localOffsetOfGMT = tz.getOffset(calendar.getTimeInMillis());
    // The lenient Calendar rolls a negative hour into the previous day: offset +2 hours sets hour
    // −2, which is 22:00 the day before; the division truncates partial-hour offsets.
    calendar.set(Calendar.HOUR_OF_DAY, -localOffsetOfGMT / 3600000);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    return String.valueOf(calendar.getTimeInMillis() / 1000);
  }
}
