/*
 * Formats the current time as a date string or a date-time string, using the device's default time
 * zone and locale.
 */
package com.beldavik.jiaduobao.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
    static public String getDate() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat formatDate = new SimpleDateFormat(
                "yyyy-MM-dd");

        String date = formatDate.format(new Date(System.currentTimeMillis()));
        return date;
    }

    static public String getDateTime() {
        SimpleDateFormat formatDateTime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        // HH gives 24-hour time, so afternoon hours come out as 13 to 23.
        String datetime = formatDateTime
                .format(new Date(System.currentTimeMillis()));
        return datetime;
    }
}
