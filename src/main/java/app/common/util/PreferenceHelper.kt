/*
 * Formats and parses times as strings: local times and dates use a Chinese locale, and HTTP dates
 * use GMT. Each call builds a new SimpleDateFormat, so no instance is shared between threads.
 */
package app.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 时间格式化：本地时间串、日期串，以及请求头使用的 HTTP 日期
 */
object PreferenceHelper {

    /**
     * JvmOverloads gives Java callers a no-argument form that uses the current time.
     */
    @JvmOverloads
    fun formatTime(time: Long = System.currentTimeMillis()): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(time))

    fun formatDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))

    /** "yyyy-MM-dd HH:mm:ss" 形式的时间串取日期部分 */
    fun formatDate(time: String): String = time.substringBefore(' ')

    fun getToday(): String = formatDate(System.currentTimeMillis())

    fun formatHttpDate(time: Long): String = httpDateFormat().format(Date(time))

    /**
     * Throws ParseException on a mismatched string. The !! covers the null that the parse
     * signature allows.
     */
    fun parseHttpDate(date: String): Long = httpDateFormat().parse(date)!!.time

    private fun httpDateFormat() = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
}
