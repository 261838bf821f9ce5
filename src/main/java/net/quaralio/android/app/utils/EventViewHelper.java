/*
 * Turns event data and date values into display text, and parses server timestamp strings back
 * into dates, calendars and form strings. Formatting methods load int fields or Calendars into a
 * fresh GregorianCalendar and print it with a new SimpleDateFormat, so calls share no state.
 * Parsing methods catch ParseException, print the stack trace and carry on with the current time.
 * Several parsers pass their result on to formatDateForFormDisplay or formatTimeForFormDisplay.
 * Month arguments are 0-based Calendar months. The exact lowercase country codes "us" and "ca"
 * select month-first order.
 */
package net.quaralio.android.app.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;

public class EventViewHelper {
	
    /**
     * A null status gives dark gray before the event is checked, so e may only be null when status
     * is null. Any status that is not listed also falls through to dark gray.
     */
    public static int colorForNotificationStatus(String status, Event e, Context context) {
        if (status == null) {
            return QuaralioColors.DARK_GRAY;
        }
        // A cancelled event shows red whatever its status, so a cancelled but accepted invite is
        // red, not green.
        if (e.isCancelled()) {
            return QuaralioColors.RED;
        }

        if(status.equalsIgnoreCase("accepted")){
            return QuaralioColors.GREEN;
        } else if(status.equalsIgnoreCase("declined")){
            return QuaralioColors.RED;
        } else if(status.equalsIgnoreCase("viewed")){
            return QuaralioColors.YELLOW;
        } else if(status.equalsIgnoreCase("sent")){
            return QuaralioColors.DARK_GRAY;
        }
        
        return QuaralioColors.DARK_GRAY;
    }

    /**
     * Matching ignores case. A null status or an unknown one gives the empty string. The "sent"
     * status maps to the no-response label.
     */
    public static String textForNotificationStatus(String status, Event e, Context context) {
        if (status == null) {
            return "";
        }
        if (e.isCancelled()) {
            return context.getString(R.string.cancelled);
        }

        if(status.equalsIgnoreCase("accepted")){
            return context.getString(R.string.accepted_label1);
        } else if(status.equalsIgnoreCase("declined")){
            return context.getString(R.string.declined_label1);
        } else if(status.equalsIgnoreCase("viewed")){
            return context.getString(R.string.viewed_label);
        } else if(status.equalsIgnoreCase("sent")){
            return context.getString(R.string.no_response);
        }  else if(status.equalsIgnoreCase("unsent")){
            return context.getString(R.string.not_sent1);
        }  else if(status.equalsIgnoreCase("expired")){
            return context.getString(R.string.expired);
        }  else if(status.equalsIgnoreCase("queued")){
            return context.getString(R.string.queued);
        }
        return "";
    }

    /**
     * 
     * 
     * 
     * ------------------ Event acess functions --------------------
     * 
     * 
     * 
     * */

    public static String getEventStartsAtDayAndMonth(Event e) {
        // The day and month are joined with one space, e.g. "14" and "Sep" give "14 Sep".
        return e.getStartsAtDayInMonth() + " " + e.getStartsAtMonth();
    }

    public static String getEventStartsAtDay(Event e) {
        return e.getStartsAtDayInMonth();
    }

    public static String getEventStartsAtMonth(Event e) {
        return e.getStartsAtMonth();
    }

    /**
     * A null event type is treated as "". A "Game" event gets the versus label followed by the
     * opponent, or by nothing if there is no opponent. Other types go through
     * getEventTypeTranslated.
     */
    public static String getEventTypeDesc(Event e, Context c) {

        String eventType = "";
        String desc = "";

        if (e.getEventType() != null) {
            eventType = e.getEventType();
        }

        if (eventType.equalsIgnoreCase("Game")) {
            String opponent = e.getOpponent();
            if (opponent == null) {
                opponent = "";
            }
            desc = c.getString(R.string.game_vs_label) + opponent;
            
        } else {
            desc = getEventTypeTranslated(c, eventType);
        }
        // Unknown types translate to "", so the raw type is shown instead; for example, "Practice"
        // is returned as "Practice".
        if (desc.length() <= 0) {
            desc = eventType;
        }
        return desc;

    }

    /**
     * The match ignores case against fixed English names and returns "" for anything else.
     * eventType must not be null, because equalsIgnoreCase is called on it.
     */
    public static String getEventTypeTranslated(Context context, String eventType) {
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

    public static String getDayTimeDesc(Event e) {
        // returns formatted date
        String day = e.getStartsAtDayAndTime();

        return day;
    }


	
    /**
     * Hour, minute and second keep the current time, but the pattern hides them. For example,
     * (2013, 8, 14) gives "14-Sep-2013", because Calendar month 8 is September.
     */
    public static String formatDateForFormDisplay(int year, int month, int day) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        // The English locale keeps the month abbreviation in English whatever the device locale
        // is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String formatted = dateFormat.format(cal.getTime());
        return formatted;
    }


	
    /**
     * For example, (2013, 8, 14) gives "2013-09-14".
     */
    public static String formatDateForFormPayment(int year, int month, int day) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formatted = dateFormat.format(cal.getTime());

        // this requires 0 indexed month. Zero indexed

        return formatted;
    }
	
    /**
     * countryCode must not be null. For example, (2013, 8, 14, 9, 5) gives "09/14/2013 09:05" for
     * "us" and "14/09/2013 09:05" for any other code, including "US" in upper case.
     */
    public static String formatDateForPaymentSchedule(int year, int month, int day, int hour, int minute, String countryCode) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        
        SimpleDateFormat dateFormat;

        // this requires 0 indexed month. Zero indexed
        if(countryCode.equals("us") || countryCode.equals("ca")){
        	dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        }else{
        	dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        };
        
        String formatted = dateFormat.format(cal.getTime());
        
        return formatted;
    }
	
    /**
     * Prints the same pattern as formatStartsAtForModel; for example, (2013, 8, 14, 18, 30) gives
     * "2013-09-14 18:30".
     */
    public static String formatDateForEventTime(int year, int month, int day, int hour, int minute) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatted = dateFormat.format(cal.getTime());
        
        return formatted;
    }
    
    /**
     * The input is read as "dd-MMM-yyyy" in the device default locale, so month abbreviations must
     * match that locale. formatDateForFormDisplay always writes them in English.
     */
    public static Calendar parseFormDisplayDate(String formatted) {
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        try {
            date = dateFormat.parse(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, date still holds the time of the call, so the Calendar returned is
        // "now".
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        return calendar;
    }

    /**
     * Uses the 24-hour clock with zero padding; for example, (7, 5) gives "07:05". The date part
     * is today's, but it is not printed.
     */
    public static String formatTimeForFormDisplay(int hourOfDay, int minute) {
        Calendar cal = new GregorianCalendar();

        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String formatted = dateFormat.format(cal.getTime());
        return formatted;
    }

    /**
     * Parsing only "HH:mm" leaves the date at the 1970 epoch day in the default time zone, so only
     * the hour and minute of the result are meaningful. A failed parse gives the current time.
     */
    public static Calendar parseFormDisplayTime(String formatted) {
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        try {
            date = dateFormat.parse(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        return calendar;
    }
    
    
    /**
     * The day name and month are parsed in the device default locale, and the time of day comes
     * out as midnight. Unparseable text gives the current date and time.
     */
    public static Calendar parseTransactionTime(String formatted) {
    	//Sat 14 Sep 2013
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        Date date = new Date();
        try {
            date = dateFormat.parse(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
    
    /**
     * Takes year, month and day from startDate and hour and minute from startTime. For example, 14
     * Sep 2013 with 18:30 gives "2013-09-14 18:30". Seconds come from the current time but are not
     * printed.
     */
    public static String formatStartsAtForModel(Calendar startDate, Calendar startTime){
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
		cal.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, startDate.get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, startDate.get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(cal.getTime());
    }


	
    /**
     * Works like formatStartsAtForModel, but takes the hour and minute from meetsAtTime.
     */
    public static String formatMeetsAtForModel(Calendar startDate, Calendar meetsAtTime) {
    	Calendar cal = new GregorianCalendar();
    	cal.set(Calendar.HOUR_OF_DAY, meetsAtTime.get(Calendar.HOUR_OF_DAY));
    	cal.set(Calendar.MINUTE, meetsAtTime.get(Calendar.MINUTE));
    	cal.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
    	cal.set(Calendar.MONTH, startDate.get(Calendar.MONTH));
    	cal.set(Calendar.DAY_OF_MONTH, startDate.get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(cal.getTime());
    }
	
    /**
     * Expects text such as "Sat 14-Sep-2013 06:30 PM" (12-hour clock with an AM/PM marker) in the
     * device default locale, and returns only the date part, e.g. "14-Sep-2013".
     */
    public static String readableDateToDateForForm(String startsAtReadable) {
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d-MMM yyyy hh:mm aaa");
        Date date = new Date();
        try {
            date = dateFormat.parse(startsAtReadable);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        return formatDateForFormDisplay(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    
    /**
     * Takes an ISO-style timestamp such as "2013-09-14T18:30:00Z" and returns the day in display
     * form, "14-Sep-2013".
     */
    public static String readableDateToDateForPaymentForm(String startsAtReadable) {
    	
    	SimpleDateFormat dateFormat;
    	if(startsAtReadable.endsWith("Z")){
    		// The quoted 'Z' only matches the letter, so the clock time is read in the device's
    		// default time zone.
    		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    	} else {
    		// Without a trailing Z, a zone offset after the seconds is parsed and the instant is
    		// converted to device time before the day is taken.
    		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    	}
    	Date date = new Date();
    	try {
    		date = dateFormat.parse(startsAtReadable);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	Calendar calendar = GregorianCalendar.getInstance();
    	calendar.setTimeInMillis(date.getTime());
    	return formatDateForFormDisplay(calendar.get(Calendar.YEAR),
    			calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * Runs the same steps as readableDateToDateForPaymentForm and gives the same output.
     */
    public static String readableDateToDateForPaymentFormNew(String startsAtReadable) {

        SimpleDateFormat dateFormat;
        if(startsAtReadable.endsWith("Z")){
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        }
        Date date = new Date();
        try {
            date = dateFormat.parse(startsAtReadable);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        return formatDateForFormDisplay(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

	
    /**
     * Returns a Calendar, not a string, and takes the same two pattern paths as
     * readableDateToDateForPaymentForm.
     */
    public static Calendar readableDateToDateForEventForm(String startsAtReadable) {

     	// If not possible to parse as Zulu
     	if(!startsAtReadable.contains("Z")){
     		// Text with no Z is cut to its first 19 characters (date and time to the second), and
     		// Z is appended. This drops any offset, so "2013-09-14T18:30:00+02:00" is read as
     		// 18:30 local time. Inputs shorter than 19 characters make substring throw.
     		startsAtReadable = startsAtReadable.substring(0,19);
     		startsAtReadable += "Z";
     	}
    	
    	SimpleDateFormat dateFormat;
    	if(startsAtReadable.endsWith("Z")){
    		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    	} else {
    		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    	}
    	Date date = new Date();
    	try {
    		date = dateFormat.parse(startsAtReadable);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	Calendar calendar = GregorianCalendar.getInstance();
    	calendar.setTimeInMillis(date.getTime());
    	return calendar;
    }

	
    /**
     * Uses the same Z normalisation as readableDateToDateForEventForm, then returns only the time;
     * for example, "2013-09-14T18:30:00+02:00" gives "18:30".
     */
    public static String meetsAtReadableParser(String meetsAtReadable) {
    	
     	// If not possible to parse as Zulu
     	if(!meetsAtReadable.contains("Z")){
     		meetsAtReadable = meetsAtReadable.substring(0,19);
     		meetsAtReadable += "Z";
     	}

    	SimpleDateFormat dateFormat;
    	if(meetsAtReadable.endsWith("Z")){
    		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    	} else {
    		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    	}
    	Date date = new Date();
    	try {
    		date = dateFormat.parse(meetsAtReadable);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	Calendar calendar = GregorianCalendar.getInstance();
    	calendar.setTimeInMillis(date.getTime());
    	return formatTimeForFormDisplay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
	
    /**
     * Parses like readableDateToDateForPaymentForm but returns the Date itself. A failed parse
     * returns the current time.
     */
    public static Date readableDateToDateForOwedForm(String startsAtReadable) {

        SimpleDateFormat dateFormat;
        if(startsAtReadable.endsWith("Z")){
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        }
        Date date = new Date();
        try {
            date = dateFormat.parse(startsAtReadable);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    
    /**
     * Parsed in the device default locale. Unparseable text returns the time of the call.
     */
    public static Date readDateFromReadableString(String startsAtReadable) {

        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("EEE dd-MMM yyyy HH:mm aa");
        Date date = new Date();
        try {
            date = dateFormat.parse(startsAtReadable);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    
    /**
     * Describes start relative to now at the largest whole unit: years, then months, then days,
     * then hours. Positive values read as time left and negative values as overdue.
     */
    public static String diffBetweenTime(long start, long now, Context c){
    	String returnedString ="";
    	long diff;
        long diffMinutes;
        long diffHours;
        long diffDays;
        long diffMonths;
        long diffYears;
    	
        long currentTime = now;
        
        // A positive diff means start is in the future. Each division below truncates toward zero,
        // so partial units are dropped in both directions.
        diff = start - currentTime;
        diffMinutes = diff / (1000) / 60;
        diffHours = diffMinutes / 60;
        diffDays = diffHours / 24;
        // A month is counted as 30 days, and a year as 12 such months, which is 360 days.
        diffMonths = diffDays / 30;
        diffYears = diffMonths / 12;

        // For example, a diff of 90,000,000 ms gives 1500 minutes, 25 hours, 1 day and 0 months,
        // so the result is "1" plus day_left_to_pay. A diff of -259,200,000 ms gives -3 days, so
        // the result is due_about_label + "3" + days_ago_label.
        if(diffYears > 0){
        	if(diffYears==1){
        		returnedString = c.getString(R.string.about_label) + diffYears + c.getString(R.string.year_left_to_pay);
        	} else {
        		returnedString = c.getString(R.string.about_label) + diffYears + c.getString(R.string.years_left_to_pay);
        	}
        } else if (diffYears < 0){
        	if(Math.abs(diffYears) ==1){
        	returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffYears)) + c.getString(R.string.year_ago_label);
        	} else {
        		returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffYears)) + c.getString(R.string.years_ago_label);
        	}
        } else if(diffMonths>0){
        	if(diffMonths==1){
        		returnedString = String.valueOf(diffMonths) + c.getString(R.string.month_left_to_pay);
        	} else {
        		returnedString = String.valueOf(diffMonths) + c.getString(R.string.months_left_to_pay);
        	}
        } else if (diffMonths < 0){
        	if(Math.abs(diffMonths) ==1){
        	returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffMonths))+c.getString(R.string.month_ago);
        	} else {
        		returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffMonths))+ c.getString(R.string.months_ago);
        	}
        } else if (diffDays > 0){
        	if(diffDays==1){
        		returnedString = String.valueOf(diffDays) + c.getString(R.string.day_left_to_pay);
        	} else {
        		returnedString = String.valueOf(diffDays) + c.getString(R.string.days_left_to_pay);
        	}
        } else if (diffDays<0){
        	if(Math.abs(diffDays)==1){
        		returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffDays)) + c.getString(R.string.day_ago_label);
        	} else {
        		returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffDays)) + c.getString(R.string.days_ago_label);
        	}
        } else if (diffHours > 0){
        	if(diffHours == 1){
        		returnedString = String.valueOf(diffHours) + c.getString(R.string.hour_left_to_pay);
        	} else {
        		returnedString = String.valueOf(diffHours) + c.getString(R.string.hours_left_to_pay);
        	}
        } else if (diffHours <0){
        	if(Math.abs(diffHours) ==1){
        	returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffHours))+c.getString(R.string.hour_ago_label);
        	} else {
        		returnedString = c.getString(R.string.due_about_label) + String.valueOf(Math.abs(diffHours)) + c.getString(R.string.hours_ago_label);
        	}
        }
        
    	// Any gap under one hour in either direction leaves every unit at 0, so the empty string
    	// is returned.
    	return returnedString;
    }
    
    
    /**
     * date must be an ISO timestamp accepted by readableDateToDateForPaymentForm, and country must
     * not be null.
     */
    public static String formatDateForReminders(String date, String country){
    	
        Calendar cal = new GregorianCalendar();
        // The "dd-MMM-yyyy" text returned by readableDateToDateForPaymentForm is parsed back into
        // a Date by the Date(String) constructor.
        Date date1 = new Date(readableDateToDateForPaymentForm(date));
	    cal.setTime(date1);
	    SimpleDateFormat dateFormat;

        // For example, 14 Sep 2013 prints as "09/14/13" for "us" or "ca" and as "14/09/13" for any
        // other code.
        if(country.equals("us") || country.equals("ca")){
        	dateFormat = new SimpleDateFormat("MM/dd/yy");
        }else{
        	dateFormat = new SimpleDateFormat("dd/MM/yy");
        };
        String formatted = dateFormat.format(cal.getTime());

        return formatted;
    }
    
    /**
     * Works like formatDateForReminders but prints a four-digit year, e.g. "09/14/2013" or
     * "14/09/2013".
     */
    public static String formatDateForRemindersWithYear(String date, String country){
    	
        Calendar cal = new GregorianCalendar();
        Date date1 = new Date(readableDateToDateForPaymentForm(date));
	    cal.setTime(date1);
	    SimpleDateFormat dateFormat;

        if(country.equals("us") || country.equals("ca")){
        	dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        }else{
        	dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        };
        String formatted = dateFormat.format(cal.getTime());

        return formatted;
    }
    
    /**
     * Returns the parsed day as epoch milliseconds; the country argument does not affect the
     * result.
     */
    public static long formatDateForReminder(String date, String country){
    	
        Calendar cal = new GregorianCalendar();
        Date date1 = new Date(readableDateToDateForPaymentForm(date));
	    cal.setTime(date1);
	    return cal.getTime().getTime();
    }
    
    public static String formatDateForRemindersWithNumbers(int year, int month, int day, String country){
    	Calendar cal = new GregorianCalendar();
	    // The Date(int, int, int) constructor reads year as an offset from 1900 and month as
	    // 0-based, at local midnight.
	    cal.setTime(new Date(year, month, day));
	    SimpleDateFormat dateFormat;

        // this requires 0 indexed month. Zero indexed
        if(country.equals("us") || country.equals("ca")){
        	dateFormat = new SimpleDateFormat("MM/dd/yy");
        }else{
        	dateFormat = new SimpleDateFormat("dd/MM/yy");
        };
        String formatted = dateFormat.format(cal.getTime());

        return formatted;
    }
    
    /**
     * Uses the same patterns as the other overloads, but a null country is allowed here.
     */
    public static String formatDateForRemindersWithNumbers(Date date, String country){
    	Calendar cal = new GregorianCalendar();
	    cal.setTime(date);
	    SimpleDateFormat dateFormat;

	    // Calling equals on the literal means a null country falls through to day-first order
	    // instead of throwing.
	    if("us".equals(country) || "ca".equals(country)){
        	dateFormat = new SimpleDateFormat("MM/dd/yy");
        }else{
        	dateFormat = new SimpleDateFormat("dd/MM/yy");
        }
        String formatted = dateFormat.format(cal.getTime());

        return formatted;
    }
    
    /**
     * Parses the same text as readableDateToDateForForm but returns the 24-hour time; for example,
     * "Sat 14-Sep-2013 06:30 PM" gives "18:30".
     */
    public static String readableDateToTimeForForm(String startsAtReadable) {
        Calendar cal = new GregorianCalendar();
        // The English locale lets English day names, month names and AM/PM markers parse on any
        // device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d-MMM yyyy hh:mm aaa", Locale.ENGLISH);
        Date date = new Date();
        try {
            date = dateFormat.parse(startsAtReadable);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        return formatTimeForFormDisplay(calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }

}
