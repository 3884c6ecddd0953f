/*
 * Turns millisecond durations and timestamps into minute counts, "mm:ss" text, or locale-formatted
 * date and date-time strings. Each method catches its own exceptions and returns a fixed fallback:
 * 0, "00:00" or an empty string. The two date methods also return an empty string for zero or
 * negative timestamps.
 */
package com.belrorio.quizvocaboliit.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * To format dates
 */

public class DateHelper {

    /**
     * Minutes are truncated, not rounded, so any value below 60000 gives 0.
     */
    public static long getTimeMinutes(long milliseconds) {

        long timeMinutes = 0;
        try {
            // 90000 gives 1.
            timeMinutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return timeMinutes;
    }

    public static String getTimeMinutesSeconds(long milliseconds) {

        // This fallback is returned only if formatting throws.
        String timeText = "00:00";
        try {
            // 125000 gives "02:05". Minutes are not capped at 59, so
            // 3600000 gives "60:00".
            timeText = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                            TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                            )
            );
        }catch (Exception e) {
            e.printStackTrace();
        }

        return timeText;
    }

    public static String getDateTime(long milliseconds) {
        // Zero and negative timestamps give an empty string instead of a date near the epoch.
        if (milliseconds <= 0) {
            return "";
        }

        String text = "";
        try {

            Date date = new Date();
            date.setTime(milliseconds);
            // The default locale and time zone decide the text, so the same timestamp can read
            // differently on other devices.
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            text = dateFormat.format(date);

        } catch (Exception e) {
        }

        return text;
    }

    public static String getDate(long milliseconds) {
        if (milliseconds <= 0) {
            return "";
        }

        String text = "";
        try {

            Date date = new Date();
            date.setTime(milliseconds);
            // Gives only the date part in the default locale's medium style; a formatting
            // exception leaves the empty string.
            DateFormat dateFormat = DateFormat.getDateInstance();
            text = dateFormat.format(date);

        } catch (Exception e) {
        }

        return text;
    }
}
