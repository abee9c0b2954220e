/*
 * Date helpers for parsing date strings in a fixed format.
 */
package com.valsafen.android.internal.date

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {
    /**
     * Parses a yyyy-MM-dd date.
     */
    fun parseSimpleDateStringToCalendar(date: String): Calendar {
        val calendar = Calendar.getInstance()
        // Yields midnight of that day in the default time zone. A malformed string throws
        // ParseException.
        calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)!!
        return calendar
    }
}
