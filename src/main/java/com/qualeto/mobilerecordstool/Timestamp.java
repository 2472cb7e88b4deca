package com.qualeto.mobilerecordstool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The moment it is made. Dates are yyyy-MM-dd, the form the date pickers build and the queries
 * compare against; times are HH:mm:ss.
 */
public class Timestamp {

    private final Calendar calendar = Calendar.getInstance();

    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public String getYesterdaysDate() {
        Calendar yesterday = (Calendar) calendar.clone();
        yesterday.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
    }

    public String getTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(calendar.getTime());
    }
}
