/*
 * Static helpers over weekly ScheduleData entries, where days run from 0 for Sunday to 6 for
 * Saturday and numeric fields are stored as strings. applyTimeOffset moves every start time by the
 * Asia/Tokyo raw offset and uses shiftDayOfWeek to roll the day when the time crosses midnight.
 * fillScheduleList and createDefaultScheduleList produce seven entries, with disabled defaults
 * filling the gaps. getNextScheduleData picks the upcoming enabled entry through
 * convertToScheduleDayOfWeek, isValidSchedule and isReachedStartTime, and the text getters turn
 * the codes into resource strings.
 */
package app.exception;

import android.content.Context;

import com.zennolor.GRS830.R;

import app.map.data.ScheduleData;
import app.util.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ScheduleUtil {
    private static final String TAG = "h";

    /**
     * A null or empty list is returned as it is; otherwise a new list of the same length comes
     * back, in the input order.
     */
    public static List<ScheduleData> applyTimeOffset(List<ScheduleData> origin, boolean subtractOffset) {
        AppLogger.logVerbose(TAG, "applyOffset START.");
        if (origin == null || origin.isEmpty()) {
            AppLogger.logVerbose(TAG, "applyOffset invalid parameter.");
            return origin;
        }

        dumpScheduleData(origin);

        // The Tokyo raw offset is 32,400,000 ms, so each start time moves by 32,400 seconds, which
        // is 9 hours.
        final int currentOffset = getOffsetFromUTC() / 1000; // milliseconds to seconds

        List<ScheduleData> processed = new ArrayList<>();
        for (ScheduleData scheduleData : origin) {
            Calendar timeCalendar = getStartTimeDate(scheduleData);
            // getStartTimeDate returns null only for a null entry, so null entries are passed
            // through unchanged.
            if (timeCalendar == null) {
                processed.add(scheduleData);
                continue;
            }

            // A day string that is not a number throws NumberFormatException and stops the whole
            // conversion.
            int currentDayOfWeek = Integer.parseInt(scheduleData.getDayOfWeek());

            int currentTimeSeconds = (timeCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) +
                    (timeCalendar.get(Calendar.MINUTE) * 60) +
                    timeCalendar.get(Calendar.SECOND);

            int movedTimeSeconds = subtractOffset ?
                    currentTimeSeconds - currentOffset :
                    currentTimeSeconds + currentOffset;

            // check over 1 day or under 0
            if (movedTimeSeconds < 0) {
                movedTimeSeconds += 24 * 60 * 60;
                currentDayOfWeek = shiftDayOfWeek(currentDayOfWeek, false);
            } else if (movedTimeSeconds >= 24 * 60 * 60) {
                movedTimeSeconds -= 24 * 60 * 60;
                currentDayOfWeek = shiftDayOfWeek(currentDayOfWeek, true);
            }

            // The moved day and time go into the result of ScheduleData.copyOf, not into the input
            // entry.
            ScheduleData movedScheduleData = ScheduleData.copyOf(scheduleData);
            movedScheduleData.setDayOfWeek(String.valueOf(currentDayOfWeek));

            // Seconds are dropped and always written as 00: 66,600 s is 1,110 minutes, which is
            // hour 18 and minute 30, giving "18:30:00".
            int movedMinutes = movedTimeSeconds / 60;
            int movedHours = movedMinutes / 60;
            movedMinutes = movedMinutes % 60;
            movedScheduleData.setStartTime(String.format("%02d:%02d:00", movedHours, movedMinutes));
            processed.add(movedScheduleData);
        }

        dumpScheduleData(processed);

        return processed;
    }

    /**
     * Maps Calendar.SUNDAY through SATURDAY to 0 through 6, with Monday as 1; any other value
     * gives -1.
     */
    public static int convertToScheduleDayOfWeek(int currentCalendarDayOfWeek) {
        int result = -1;

        switch (currentCalendarDayOfWeek) {
            case Calendar.MONDAY:
                result = 1;
                break;
            case Calendar.TUESDAY:
                result = 2;
                break;
            case Calendar.WEDNESDAY:
                result = 3;
                break;
            case Calendar.THURSDAY:
                result = 4;
                break;
            case Calendar.FRIDAY:
                result = 5;
                break;
            case Calendar.SATURDAY:
                result = 6;
                break;
            case Calendar.SUNDAY:
                result = 0;
                break;
        }

        AppLogger.logVerbose(TAG, "convertToScheduleDataDayOfWeek genericCalendarDayOfWeek:" + currentCalendarDayOfWeek + " result:" + result);
        return result;
    }

    /**
     * A default entry is unavailable (isValidSchedule requires "1"), uses cleaning mode 1, and starts
     * at 12:00:00.
     */
    public static ScheduleData createDefaultScheduleData(int nDayOfWeek) {
        ScheduleData scheduleData = new ScheduleData();
        scheduleData.setDayOfWeek(String.valueOf(nDayOfWeek));
        scheduleData.setAvailStatus(String.valueOf(0));
        scheduleData.setCleaningMode(String.valueOf(1));
        scheduleData.setStartTime("12:00:00");
        scheduleData.setSelectArea("11");
        return scheduleData;
    }

    /**
     * Always seven entries, for days 0 to 6 in order, each built by createDefaultScheduleData.
     */
    public static List<ScheduleData> createDefaultScheduleList() {
        List<ScheduleData> defaultList = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            ScheduleData scheduleData = createDefaultScheduleData(i);
            defaultList.add(scheduleData);
        }
        return defaultList;
    }

    /**
     * The map is keyed by day index 0 to 6; a missing or null day gets a default entry, keys
     * outside that range are ignored, and a null map gives the full default list.
     */
    public static List<ScheduleData> fillScheduleList(Map<Integer, ScheduleData> givenScheduleDataMap) {
        if (givenScheduleDataMap == null) {
            return createDefaultScheduleList();
        }

        List<ScheduleData> fulledList = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            ScheduleData scheduleData = givenScheduleDataMap.get(i);
            if (scheduleData == null) {
                scheduleData = createDefaultScheduleData(i);
            }
            fulledList.add(scheduleData);
        }
        return fulledList;
    }

    private static void dumpScheduleData(List<ScheduleData> scheduleDataList) {
        AppLogger.logVerbose(TAG, "dumpScheduleData ----->");
        if (scheduleDataList != null) {
            for (ScheduleData scheduleData : scheduleDataList) {
                if (scheduleData != null) {
                    AppLogger.logVerbose(TAG, "dumpScheduleData scheduleData:" + scheduleData);
                }
            }

        }
        AppLogger.logVerbose(TAG, "dumpScheduleData <-----");
    }

    /**
     * The default of 1 applies only to a null entry; otherwise the mode string is parsed, and
     * non-numeric text throws NumberFormatException.
     */
    public static int getCleaningMode(ScheduleData scheduleData) {
        int returnMode = 1;

        if (scheduleData == null) {
            AppLogger.logDebug(TAG, "getCleaningMode return default value. Reason:invalid parameter.");
            return returnMode;
        }
        returnMode = Integer.parseInt(scheduleData.getCleaningMode());

        AppLogger.logVerbose(TAG, "getCleaningModeString result:" + returnMode + " scheduleData:" + scheduleData);
        return returnMode;
    }

    public static String getCleaningModeText(ScheduleData scheduleData, Context context) {
        String returnText = null;
        if (scheduleData == null || context == null) {
            AppLogger.logDebug(TAG, "getCleaningModeString return null. Reason:invalid parameter.");
            return returnText;
        }

        // Only codes 1, 2, 3 and 6 have a label; any other code leaves the result null.
        int cleaningMode = Integer.parseInt(scheduleData.getCleaningMode());
        switch (cleaningMode) {
            case 1:
                returnText = context.getString(R.string.scheduleCleaningModeAuto);
                break;

            case 2:
                returnText = context.getString(R.string.scheduleCleaningModeArea);
                break;

            case 6:
                returnText = context.getString(R.string.scheduleCleaningModeCareful);
                break;

            case 3:
                returnText = context.getString(R.string.scheduleCleaningModeThorough);
                break;

            default:
                break;
        }

        AppLogger.logVerbose(TAG, "getCleaningModeString result:" + returnText + " scheduleData:" + scheduleData);
        return returnText;
    }

    public static String getDayOfWeekText(ScheduleData scheduleData, Context context, Integer suffixResourceId) {
        String returnText = null;
        if (scheduleData == null || context == null) {
            AppLogger.logDebug(TAG, "getDayOfWeekString return null. Reason:invalid parameter.");
            return returnText;
        }

        int day = Integer.parseInt(scheduleData.getDayOfWeek());
        switch (day) {
            case 0:
                returnText = context.getString(R.string.DayOfWeek_sunday);
                break;
            case 1:
                returnText = context.getString(R.string.DayOfWeek_monday);
                break;

            case 2:
                returnText = context.getString(R.string.DayOfWeek_tuesday);
                break;

            case 3:
                returnText = context.getString(R.string.DayOfWeek_wednesday);
                break;

            case 4:
                returnText = context.getString(R.string.DayOfWeek_thursday);
                break;

            case 5:
                returnText = context.getString(R.string.DayOfWeek_friday);
                break;

            case 6:
                returnText = context.getString(R.string.DayOfWeek_saturday);
                break;

            default:
                break;
        }

        // The suffix is added only after a known day, so an unknown day still returns null; for
        // example, day "1" gives the Monday text followed by the suffix string.
        if (returnText != null && suffixResourceId != null) {
            returnText += context.getString(suffixResourceId);
        }

        AppLogger.logVerbose(TAG, "getDayOfWeekString result:" + returnText + " scheduleData:" + scheduleData);
        return returnText;
    }

    /**
     * Days are walked from 0 to 6 against today's index, and only enabled entries count. The first
     * later enabled day wins at once. Today wins if its start minute is not yet reached. The
     * earliest earlier day, or today once its time has passed, is kept only as a next-week
     * fallback. Example: on Wednesday (3) at 10:00 with Monday and Friday enabled, Monday is held
     * and Friday is returned; with only Monday enabled, Monday is returned.
     */
    public static ScheduleData getNextScheduleData(Map<Integer, ScheduleData> givenScheduleDataMap, long currentTimeMillis) {
        if (givenScheduleDataMap == null) {
            AppLogger.logDebug(TAG, "getNextScheduleData return null. Reason:invalid parameter.");
            return null;
        }

        ScheduleData result = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // The Calendar uses the device's default time zone to work out today's day and the current
        // time of day.
        int currentScheduleDayOfWeek = convertToScheduleDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i <= 6; i++) {
            ScheduleData scheduleData = givenScheduleDataMap.get(i);
            if (scheduleData == null || !isValidSchedule(scheduleData)) {
                continue;
            }

            if (i < currentScheduleDayOfWeek) {
                if (result == null) {
                    result = scheduleData;
                }
                continue;
            }

            if (i == currentScheduleDayOfWeek) {
                if (!isReachedStartTime(calendar, scheduleData)) {
                    result = scheduleData;
                    break;
                } else {
                    if (result == null) {
                        result = scheduleData;
                    }
                }
                continue;
            }

            result = scheduleData;
            break;
        }
        AppLogger.logVerbose(TAG, "getNextScheduleData result:" + result);
        return result;
    }

    /**
     * The zone is fixed to Asia/Tokyo whatever the device zone is, and the raw offset ignores any
     * daylight saving.
     */
    private static int getOffsetFromUTC() {
        TimeZone currentTimeZone = TimeZone.getTimeZone("Asia/Tokyo");
        int offset = currentTimeZone.getRawOffset();
        AppLogger.logVerbose(TAG, "getOffsetFromUTC offset:" + offset);
        return offset;
    }

    public static Calendar getStartTimeDate(ScheduleData scheduleData) {
        if (scheduleData == null) {
            AppLogger.logDebug(TAG, "getStartTimeDate return null. Reason:invalid parameter.");
            return null;
        }

        // The pattern is parsed in the default zone, and only hour, minute and second of the
        // result are read later.
        final SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
        Date timeDate = null;
        try {
            timeDate = formatTime.parse(scheduleData.getStartTime());
        } catch (ParseException e) {
            AppLogger.logError(TAG, e);
        }

        Calendar timeCalendar = Calendar.getInstance();
        // If parsing fails the error is logged and the calendar keeps the current time, so the
        // result is null only for a null entry.
        if (timeDate != null) {
            timeCalendar.setTime(timeDate);
        }

        AppLogger.logVerbose(TAG, "getStartTimeString result:" + timeDate + " scheduleData:" + scheduleData);

        return timeCalendar;
    }

    public static String getStartTimeString(ScheduleData scheduleData, String timeSeparator) {
        String returnText = null;
        if (scheduleData == null) {
            AppLogger.logDebug(TAG, "getStartTimeString return null. Reason:invalid parameter.");
            return returnText;
        }

        final SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
        Date timeDate = null;
        try {
            timeDate = formatTime.parse(scheduleData.getStartTime());
        } catch (ParseException e) {
            AppLogger.logError(TAG, e);
        }
        // An unparseable start time gives null; "07:05:00" with separator ":" gives "07:05".
        if (timeDate != null) {
            returnText = DateUtil.formatHourMinute(timeDate, timeSeparator);
        }

        AppLogger.logVerbose(TAG, "getStartTimeString result:" + returnText + " scheduleData:" + scheduleData);
        return returnText;
    }

    public static boolean isValidSchedule(ScheduleData scheduleData) {
        if (scheduleData == null) {
            return false;
        }
        // An entry counts as enabled only when its status parses to 1; a non-numeric status throws
        // NumberFormatException.
        return Integer.parseInt(scheduleData.getAvailStatus()) == 1;
    }

    public static boolean isReachedStartTime(Calendar currentCalendar, ScheduleData scheduleData) {
        boolean result = false;
        if (currentCalendar == null || scheduleData == null) {
            AppLogger.logDebug(TAG, "convertToScheduleDataDayOfWeek return false. Reason:invalid parameter.");
            return result;
        }

        try {
            // Both sides are compared in minutes of the day and seconds are ignored, so 12:00
            // against "12:00:00" is 720 >= 720, which counts as reached.
            int currentTimeOfDayInMinutes = currentCalendar.get(Calendar.HOUR_OF_DAY) * 60 + currentCalendar.get(Calendar.MINUTE);

            // Fewer than two parts or non-numeric parts throw an exception, which the catch turns
            // into false.
            String[] startTime = scheduleData.getStartTime().split(":", 3);
            int scheduleDataTimeOfDayInMinutes = Integer.parseInt(startTime[0]) * 60 + Integer.parseInt(startTime[1]);

            AppLogger.logVerbose(TAG, "isReachedStartTime currentElapsedTime:" + currentTimeOfDayInMinutes);
            AppLogger.logVerbose(TAG, "isReachedStartTime scheduleDataElapsedTime:" + scheduleDataTimeOfDayInMinutes);

            if (currentTimeOfDayInMinutes >= scheduleDataTimeOfDayInMinutes) {
                result = true;
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }

        AppLogger.logVerbose(TAG, "isReachedStartTime result:" + result);
        return result;
    }

    /**
     * Steps one day forward or back and wraps within 0 to 6, so Saturday 6 moves forward to 0 and
     * Sunday 0 moves back to 6.
     */
    public static int shiftDayOfWeek(int currentDayOfWeek, boolean next) {
        int movedDayOfWeek = currentDayOfWeek;

        AppLogger.logVerbose(TAG, "shiftDayOfWeek dayOfWeek:" + movedDayOfWeek + " next:" + next);

        if (next) {
            movedDayOfWeek++;
            if (movedDayOfWeek > 6) {
                movedDayOfWeek -= 7;
            }
        } else {
            movedDayOfWeek--;
            if (movedDayOfWeek < 0) {
                movedDayOfWeek += 7;
            }
        }

        AppLogger.logVerbose(TAG, "shiftDayOfWeek return dayOfWeek:" + movedDayOfWeek);
        return movedDayOfWeek;
    }
}
