/*
 * Formats numbers as comma-grouped whole values placed into a caller's format string, and parses
 * locale-formatted integers. The grouping DecimalFormat and the default locale are captured once,
 * when the object loads, and shared by every call.
 */
package com.mivanix.common.formatters

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

object NumberFormatter {

    private val withCommasFormat = DecimalFormat("###,###")
    private val mLocale = Locale.getDefault()

    @JvmStatic fun getDollarsWithoutCents(format: String, value: String): String {
        return getDollarsWithoutCents(format, java.lang.Double.parseDouble(value))
    }

    @JvmStatic fun getDollarsWithoutCents(format: String, value: Double): String {
        // toInt truncates toward zero, so 1234.99 becomes "1,234" before the format string places
        // it.
        val dollarValue = withCommasFormat.format(value.toInt().toLong())
        return String.format(format, dollarValue)
    }

    @JvmStatic fun getNumberWithCommas(format: String, value: Int): String {
        val dollarValue = withCommasFormat.format(value.toLong())
        return String.format(format, dollarValue)
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parseInteger(integer: String): Int {
        // parse reads a leading number and stops at the first character it cannot use, so
        // "1,234abc" gives 1234.
        return NumberFormat.getNumberInstance(mLocale).parse(integer)!!.toInt()
    }
}
