/*
 * Pins the date rules behind the conversation dates and the remaining-time values: "Hier" for
 * yesterday, a five-character form for today, the year for old dates, whole days until a date with
 * zero for past dates, and the "T" quarter label.
 */
package com.belbelia.android.dateformat;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The date rules the conversation list and the timeline header rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateFormatsTest {

    /**
     * One day in milliseconds; the product is computed in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void conversationDatesFollowTheirAgeTiers() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals("Hier", DateFormats.formatConversationDate(context, yesterday.getTime()));
        assertTrue(DateFormats.formatConversationDateTime(context, yesterday.getTime()).startsWith("Hier, "));
        // A date from today is formatted as exactly five characters, unlike the word used for
        // yesterday.
        assertEquals(5, DateFormats.formatConversationDate(context, new Date()).length());
        // A date from another year must carry its year, here 2000.
        assertTrue(DateFormats.formatConversationDateTime(context, new GregorianCalendar(2000, Calendar.JUNE, 15).getTime()).contains("2000"));
    }

    @Test
    public void daysAndQuartersLeft() {
        // A date three days in the past gives 0, not -3, so past dates never count below zero.
        assertEquals(0, DateFormats.daysFromNow(new Date(System.currentTimeMillis() - 3 * DAY)));
        // The extra minute keeps the result at 10, because some milliseconds pass between building
        // the date and computing the days.
        assertEquals(10, DateFormats.daysFromNow(new Date(System.currentTimeMillis() + 10 * DAY + 60000)));
        // August is in the third quarter, so it gives T3. January 31 gives T1, which shows that
        // the last day of a month stays in its own quarter.
        assertEquals("T3 2027", DateFormats.formatQuarter(new GregorianCalendar(2027, Calendar.AUGUST, 1).getTime()));
        assertEquals("T1 2027", DateFormats.formatQuarter(new GregorianCalendar(2027, Calendar.JANUARY, 31).getTime()));
    }
}
