/*
 * Converts between Date values and strings: ISO timestamps parsed and formatted in UTC,
 * Pacific-time adjustments, calendar day bounds, and readable durations built from millisecond
 * counts. Each call creates its own SimpleDateFormat or Calendar, so no formatter state is shared
 * between calls. The parsing methods wrap a ParseException in a RuntimeException. The duration
 * helpers split a millisecond total with integer division and modulo, and most of them drop zero
 * parts.
 */
package com.mivanix.common.formatters

import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeFormatter {

    private const val ISO_DATE_FORMAT = "yyyy-MM-dd"
    private const val ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"


    const val UTC_TIME_ZONE = "UTC"
    const val PACIFIC_TIME_ZONE = "US/Pacific"

    @JvmStatic fun parseIsoDate(date: String): Date {
        try {
            // Parse failures are rethrown unchecked; the string is read as UTC, as its Z says.
            return SimpleDateFormat(ISO_FORMAT, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone(UTC_TIME_ZONE) }.parse(date)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    /**
     * Same parsing as parseIsoDate, with a named formatter; the result is an absolute instant,
     * which a Date holds without any zone.
     */
    @JvmStatic fun parseIsoDateToUTC(date: String): Date {
        try {
            val sdf = SimpleDateFormat(ISO_FORMAT, Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone(UTC_TIME_ZONE)
            return sdf.parse(date)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    @JvmStatic fun parseIsoDateToUsPacific(stringDate: String): Date {
        try {

            val cal = Calendar.getInstance()
            val sdf = SimpleDateFormat(ISO_FORMAT, Locale.getDefault())
            // Only strings containing a Z are read as UTC; otherwise the formatter keeps the
            // device's default zone.
            if (stringDate.contains("Z"))
                sdf.timeZone = TimeZone.getTimeZone(UTC_TIME_ZONE)

            cal.time = sdf.parse(stringDate)
            cal.timeZone = TimeZone.getTimeZone(PACIFIC_TIME_ZONE)

            return cal.time
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    // Shifts the instant by the offset difference so it reads as Pacific time in fromTimeZone
    @JvmStatic fun adjustDateToDisplayAsUsPacific(inDateTime: Date, fromTimeZone: TimeZone): Date {
        val dateMillisFromEpoch = inDateTime.time
        val targetTz = TimeZone.getTimeZone(PACIFIC_TIME_ZONE)
        // Offsets include daylight saving at that instant: from UTC, Pacific gives -8h or -7h.
        val offsetDifference = targetTz.getOffset(dateMillisFromEpoch) - fromTimeZone.getOffset(dateMillisFromEpoch)
        val cal = Calendar.getInstance(fromTimeZone)
        // Example: at an instant where Pacific is -7h and fromTimeZone is UTC, the difference is
        // -7h, so 15:00 UTC becomes a Date that prints 08:00 in UTC.
        cal.timeInMillis = dateMillisFromEpoch + offsetDifference
        return cal.time
    }

    @JvmStatic
    fun getIsoString(date: Date): String {
        // Formats in UTC, as the Z says.
        return SimpleDateFormat(ISO_FORMAT, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone(UTC_TIME_ZONE) }.format(date)
    }

    @JvmStatic fun getIsoStringFromUTCDate(date: Date): String {
        // Gives the same output as getIsoString; a Date carries no zone, so UTC here only names
        // the formatting zone.
        val sdf = SimpleDateFormat(ISO_FORMAT, Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone(UTC_TIME_ZONE)
        return sdf.format(date)
    }

    @JvmStatic fun getIsoDateOnlyString(date: Date): String {
        // Unlike the ISO timestamp helpers, this uses the device's default zone, so the printed
        // day follows local time.
        return SimpleDateFormat(ISO_DATE_FORMAT, Locale.getDefault()).format(date)
    }

    @JvmStatic fun shortDate(date: Date): String {
        // M/d adds no padding, so March 5 prints as "3/5".
        return formatDate(date, "M/d")
    }

    @JvmStatic fun shortDateTime(time: Long): String {
        // Uses the default locale's short date and time styles and the default zone; time is epoch
        // millis.
        return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT).format(Date(time))
    }

    @JvmStatic fun formatDate(date: Date, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    @JvmStatic fun elapsedTime(time: Long, now: Long): String {
        // A minResolution of 0 lets the span use the smallest unit, so gaps under a minute can
        // read in seconds.
        return DateUtils.getRelativeTimeSpanString(time, now, 0L).toString()
    }

    @JvmStatic fun daysHoursMinutes(timeMillis: Long): String {
        // Any input under one second, including zero and negative values, returns the fixed text
        // before any parts are computed.
        if (timeMillis < DateUtils.SECOND_IN_MILLIS)
            return "<1sec"
        var ret = ""
        var isPastSeconds = true
        val timeParts = convertToTimeParts(timeMillis)
        val days = timeParts[0]
        // The hours from convertToTimeParts are a running total, so modulo 24 leaves only the
        // hours past whole days; 26 hours gives 1 day 2 hours.
        val hours = timeParts[1] % 24
        val minutes = timeParts[2]
        val seconds = timeParts[3]

        if (days > 0) {
            ret += " " + days + " day" + addS(days)
            isPastSeconds = false
        }

        if (hours > 0) {
            ret += " " + hours + " hour" + addS(hours)
            isPastSeconds = false
        }

        if (minutes > 0) {
            ret += " " + minutes + " minute" + addS(minutes)
            isPastSeconds = false
        }

        // Seconds show only when no larger unit was printed: 90 seconds reads "1 minute", dropping
        // the 30 seconds.
        if (isPastSeconds)
            ret += " " + seconds + " second" + addS(seconds)

        // Each part starts with a space, so the trim removes only the leading one.
        return ret.trim({ it <= ' ' })
    }

    private fun addS(value: Int): String {
        // Values of 0 and 1 take no suffix; only 2 and up get an s.
        return if (value > 1) "s" else ""
    }

    private fun convertToTimeParts(timeMillis: Long): IntArray {
        // Days are a total (9 days reads as 9); hours stay a total.
        val days = (timeMillis / (DateUtils.DAY_IN_MILLIS)).toInt()
        val hours = (timeMillis / DateUtils.HOUR_IN_MILLIS).toInt()
        val minutes = (timeMillis / DateUtils.MINUTE_IN_MILLIS % 60).toInt()
        val seconds = (timeMillis / DateUtils.SECOND_IN_MILLIS).toInt() % 60
        return intArrayOf(days, hours, minutes, seconds)
    }

    @JvmStatic fun hoursMinutes(timeMillis: Long): String {
        val hours = (timeMillis / (DateUtils.HOUR_IN_MILLIS)).toInt()
        val minutes = (timeMillis / DateUtils.MINUTE_IN_MILLIS % 60).toInt()
        // Minutes always print: 45 seconds gives "0m", and exactly 2 hours gives "2h 0m".
        return ((if (hours != 0) hours.toString() + "h " else "") + minutes + "m").trim({ it <= ' ' })
    }

    @JvmStatic fun hoursMinutesSeconds(timeMillis: Long): String {
        if (timeMillis < DateUtils.SECOND_IN_MILLIS)
            return "<1sec"
        val hours = (timeMillis / (DateUtils.HOUR_IN_MILLIS)).toInt()
        val minutes = (timeMillis / DateUtils.MINUTE_IN_MILLIS % 60).toInt()
        val seconds = (timeMillis / DateUtils.SECOND_IN_MILLIS).toInt() % 60
        var ret = ""
        // Zero units are skipped: 3,605,000 ms is 1 hour, 0 minutes and 5 seconds, giving "1hr
        // 5sec" after the trim.
        if (hours != 0) {
            ret += hours.toString() + "hr "
        }
        if (minutes != 0) {
            ret += minutes.toString() + "min "
        }
        if (seconds != 0)
            ret += seconds.toString() + "sec"
        return ret.trim({ it <= ' ' })
    }

    @JvmStatic fun largestTimeUnit(timeMillis: Long): String {
        val days = (timeMillis / (DateUtils.DAY_IN_MILLIS)).toInt()
        val hours = (timeMillis / DateUtils.HOUR_IN_MILLIS).toInt()
        val minutes = (timeMillis / DateUtils.MINUTE_IN_MILLIS % 60).toInt()
        val seconds = (timeMillis / DateUtils.SECOND_IN_MILLIS).toInt() % 60

        // Returns only the largest non-zero unit, truncated: 1 day 23 hours gives "1d", and under
        // one second gives an empty string.
        if (days != 0)
            return days.toString() + "d"
        if (hours != 0)
            return hours.toString() + "h"
        if (minutes != 0)
            return minutes.toString() + "m"
        return if (seconds != 0) seconds.toString() + "s" else ""
    }

    @JvmStatic fun getMinuteCount(timeMillis: Long): String {
        // This is the total, not taken modulo 60: 2 hours gives "120m", and the division drops
        // leftover seconds.
        val minutes = (timeMillis / DateUtils.MINUTE_IN_MILLIS).toInt()
        return "" + minutes + "m"
    }

    @JvmStatic fun getStartOfDay(date: Date, timeZone: TimeZone): Date {
        val calendar = Calendar.getInstance(timeZone)
        calendar.time = date

        // The fields are set in timeZone's calendar, so the same Date can map to different day
        // starts for different zones.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.time
    }

    @JvmStatic fun getEndOfDay(date: Date, timeZone: TimeZone): Date {
        val calendar = Calendar.getInstance(timeZone)
        calendar.time = date

        // This is the last millisecond of the day in timeZone, so together with getStartOfDay it
        // bounds the day inclusively.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)

        return calendar.time
    }

    @JvmStatic fun getCurrentDateInUTC(): Date {
        try {
            val dateFormatGmt = SimpleDateFormat(ISO_FORMAT, Locale.getDefault())
            dateFormatGmt.timeZone = TimeZone.getTimeZone(UTC_TIME_ZONE)
            return dateFormatGmt.parse(dateFormatGmt.format(Date()))
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }
}
