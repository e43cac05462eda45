/*
 * Formats and parses times and builds countdowns from one shared instance. formatDuration splits
 * milliseconds into day, hour, minute and second fields and picks a minute, hour or day layout,
 * using either colon separators or Chinese unit characters. createCountDownTimer passes those
 * strings to a CountDownListener once immediately and then about once per second. The single
 * SimpleDateFormat reads and writes "yyyy-MM-dd HH:mm:ss" text in the device's default time zone,
 * and isBetween tests whether a moment falls inside a time window.
 */
package com.dranerel.commonbusinesslib.util;

import android.os.CountDownTimer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private static TimeUtils instance;

    private static long SECOND_MILLIS = 1000;
    private static long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static String DAY_TIME_FORMAT = "%1$02d天 %2$02d:%3$02d:%4$02d";
    private static String TIME_FORMAT = "%1$02d:%2$02d:%3$02d";
    private static String MINUTE_SECOND_FORMAT = "%1$02d:%2$02d";

    private static String DAY_TIME_FORMAT_CN = "%1$02d天%2$02d时%3$02d分%4$02d秒";
    private static String TIME_FORMAT_CN = "%1$02d时%2$02d分%3$02d秒";
    private static String MINUTE_SECOND_FORMAT_CN = "%1$02d分%2$02d秒";

    public static synchronized TimeUtils getInstance() {
        if (instance == null) instance = new TimeUtils();
        return instance;
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String formatTime(long timestamp) {
        return dateFormat.format(timestamp);
    }

    /**
     * Returns 0 when the text does not match the pattern, so callers cannot tell a failure from
     * the epoch.
     */
    public long parseDate(String timeStr) {
        long time = 0;
        try {
            Date date = dateFormat.parse(timeStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public String formatDuration(long duration, boolean isChinese) {
        String formatDuration;
        // Examples: 125,000 ms gives "02:05"; 3,725,000 ms (1 h 2 min 5 s) gives "01:02:05";
        // 90,061,000 ms gives "01天 01:01:01". Each field is the remainder under the next larger
        // unit, and %02d pads to at least two digits without capping the day count.
        if (duration < HOUR_MILLIS) {
            int minute = (int) (duration % HOUR_MILLIS / MINUTE_MILLIS);
            int second = (int) (duration % MINUTE_MILLIS / SECOND_MILLIS);
            formatDuration = String.format(isChinese ? MINUTE_SECOND_FORMAT_CN : MINUTE_SECOND_FORMAT, minute, second);
        } else if (duration < DAY_MILLIS) {
            int hour = (int) (duration / HOUR_MILLIS);
            int minute = (int) (duration % HOUR_MILLIS / MINUTE_MILLIS);
            int second = (int) (duration % MINUTE_MILLIS / SECOND_MILLIS);
            formatDuration = String.format(isChinese ? TIME_FORMAT_CN : TIME_FORMAT, hour, minute, second);
        } else {
            int day = (int) (duration / DAY_MILLIS);
            int hour = (int) (duration % DAY_MILLIS / HOUR_MILLIS);
            int minute = (int) (duration % HOUR_MILLIS / MINUTE_MILLIS);
            int second = (int) (duration % MINUTE_MILLIS / SECOND_MILLIS);
            formatDuration = String.format(isChinese ? DAY_TIME_FORMAT_CN : DAY_TIME_FORMAT, day, hour, minute, second);
        }

        return formatDuration;
    }

    public CountDownTimer createCountDownTimer(long duration, final CountDownListener listener) {
        return  createCountDownTimer(duration, listener, false);
    }

    public CountDownTimer createCountDownTimer(long duration, final CountDownListener listener, final boolean isChinese) {
        // The first value is shown at once, instead of after the first one-second interval.
        listener.onTick(duration, formatDuration(duration, isChinese)); // 立即显示差值
        // The timer is returned unstarted, so the caller must call start() and later cancel() it.
        // The default overload passes false and uses the colon layouts.
        CountDownTimer countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A remaining time of zero or less is treated as finished rather than formatted.
                if (millisUntilFinished > 0) {
                    listener.onTick(millisUntilFinished, formatDuration(millisUntilFinished, isChinese));
                } else {
                    listener.onFinish();
                }
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };

        return countDownTimer;
    }

    public boolean isBetween(long timeToBeRead, long startTime, long endTime) {

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(timeToBeRead);

        Calendar finishTime = Calendar.getInstance();
        finishTime.setTimeInMillis(endTime);

        Calendar dateStart = Calendar.getInstance();
        dateStart.setTimeInMillis(startTime);

        // Both ends are exclusive: a moment equal to startTime or endTime gives false. Comparing
        // the Calendars gives the same result as comparing the raw millisecond values.
        if (rightNow.before(finishTime) && rightNow.after(dateStart)) {
            return true;
        }
        return false;

    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished, String formattedTime);

        void onFinish();
    }
}
