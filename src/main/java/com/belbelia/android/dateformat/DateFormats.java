/*
 * Turns Dates into the short strings shown for conversations, full dates, a quarter label and a
 * day count. The two conversation formatters share one cascade: the same calendar day as now gives
 * a time, the previous calendar day gives the localized yesterday string, anything after this
 * instant minus seven days gives a weekday name, and older dates give a day and month. Every
 * formatter builds its SimpleDateFormat per call with the default locale and time zone.
 */
package com.belbelia.android.dateformat;

import android.content.Context;

import fr.lelogisbreton.belbelia.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static java.util.Calendar.DATE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class DateFormats {

    public static String formatConversationDate(Context context, Date date) {
        Calendar today = Calendar.getInstance();
        Calendar messageDate = Calendar.getInstance();
        messageDate.setTime(date);

        Calendar yesterday = Calendar.getInstance();
        // yesterday is now minus one day, and only its day, month and year are compared below, so
        // the time of day drops out.
        yesterday.add(DATE, -1);
        Calendar lastWeek = Calendar.getInstance();
        // lastWeek is exactly seven days before now, so a message six days and 23 hours old still
        // shows a weekday.
        lastWeek.add(DATE, -7);
        // Today
        if (today.get(DATE) == messageDate.get(DATE) && today.get(MONTH) == messageDate.get(MONTH) && today.get(YEAR) == messageDate.get(YEAR)) {
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return simpleDateformat.format(messageDate.getTime());
        } else
            // Yesterday
            if (messageDate.get(DATE) == yesterday.get(DATE) && messageDate.get(MONTH) == yesterday.get(MONTH) && messageDate.get(YEAR) == yesterday.get(YEAR)) {
                return context.getString(R.string.yesterday);
            } else
                // Last week
                if (messageDate.getTimeInMillis() > lastWeek.getTimeInMillis()) {
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.getDefault());
                    return simpleDateformat.format(messageDate.getTime());
                } else {
                    // Dates seven or more days back show day and month but no year.
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd MMMM", Locale.getDefault());
                    return simpleDateformat.format(messageDate.getTime());

                }
    }

    public static String formatFullDate(Date date) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return simpleDateformat.format(date);
    }

    public static int daysFromNow(Date date) {
        Date now = new Date();

        long diff = date.getTime() - now.getTime();
        // Whole days, truncated by the integer division
        int differenceInDays = Math.round(diff / (1000L * 60L * 60L * 24L));

        // Past dates give a negative quotient and are clamped to 0; for example, 36 hours ahead is
        // 129,600,000 ms, and dividing by 86,400,000 gives 1.
        return differenceInDays < 0 ? 0 : differenceInDays;
    }

    public static String formatConversationDateTime(Context context, Date date) {
        Calendar today = Calendar.getInstance();
        Calendar messageDate = Calendar.getInstance();
        messageDate.setTime(date);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(DATE, -1);
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(DATE, -7);
        // Today
        if (today.get(DATE) == messageDate.get(DATE) && today.get(MONTH) == messageDate.get(MONTH) && today.get(YEAR) == messageDate.get(YEAR)) {
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return simpleDateformat.format(messageDate.getTime());
        } else
            // Yesterday
            if (messageDate.get(DATE) == yesterday.get(DATE) && messageDate.get(MONTH) == yesterday.get(MONTH) && messageDate.get(YEAR) == yesterday.get(YEAR)) {
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // Unlike formatConversationDate, this branch appends the time after the yesterday
                // string and a comma.
                return context.getString(R.string.yesterday) + ", " + simpleDateformat.format(messageDate.getTime());
            } else
                // Last week
                if (messageDate.getTimeInMillis() > lastWeek.getTimeInMillis()) {
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE, HH:mm", Locale.getDefault());
                    return simpleDateformat.format(messageDate.getTime());
                } else {
                    // The oldest dates include the year as well as the time.
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
                    return simpleDateformat.format(messageDate.getTime());

                }
    }

    public static String formatQuarter(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar months run 0 to 11, so dividing by 3 and adding 1 yields quarters 1 to 4; May,
        // month 4, gives 4 / 3 + 1 = 2.
        int quarter = calendar.get(Calendar.MONTH) / 3 + 1;
        int year = calendar.get(Calendar.YEAR);

        // The result reads T, the quarter, a space and the year, so a May date gives T2 followed
        // by its year.
        return String.format(Locale.getDefault(), "T%d %d", quarter, year);
    }

}
