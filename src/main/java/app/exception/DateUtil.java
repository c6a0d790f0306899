/*
 * Static date helpers: shift a UTC timestamp string to Tokyo time, format dates with patterns
 * taken from string resources, build an hour and minute string, and parse the API date-time form.
 */
package app.exception;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.util.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final String TAG = "a";

    public static String convertUtcToTokyo(String utcTime) {
        if (utcTime == null) {
            return null;
        }
        String resultDate = null;
        try {
            // One formatter parses the text as UTC, then its zone is switched to Asia/Tokyo so the
            // same pattern prints the shifted time; a UTC time of 15:00:00 comes out as 00:00:00
            // on the next day. Characters after the seconds are ignored by parse, and text that
            // does not match yields null.
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            inputSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utcDate = inputSdf.parse(utcTime);

            inputSdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            resultDate = inputSdf.format(utcDate);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return resultDate;
    }

    public static String formatApiDate(Context context, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                context.getString(R.string.setting_api_date), Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatApiDateTime(Context context, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                context.getString(R.string.setting_api_datetime), Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatHourMinute(Date date, String timeSeparator) {
        AppLogger.logVerbose(TAG, "fromDateToHHMI START " + date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Both fields are zero-padded to two digits in the default time zone, so 9:05 with
        // separator ":" gives "09:05".
        String hour = String.format(Locale.getDefault(), "%1$02d", cal.get(Calendar.HOUR_OF_DAY));
        String min = String.format(Locale.getDefault(), "%1$02d", cal.get(Calendar.MINUTE));

        AppLogger.logVerbose(TAG, "fromDateToHHMI END " + hour + min);

        return hour + timeSeparator + min;
    }

    public static Date parseApiDateTime(String dateStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
        // Every 'T' becomes ':' so the API form matches the colon-only pattern; the result is read
        // in the default time zone, and unparseable text throws ParseException.
        return sdf.parse(dateStr.replace("T", ":"));
    }

    public static String formatDisplayDate(Context context, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                context.getString(R.string.formatDateAType), Locale.getDefault());
        return sdf.format(date);
    }
}
