/*
 * Provides string helpers: building strings, parsing and formatting year-month-day text, masking
 * phone numbers, mapping sex labels to codes and stripping prefixes. The parsers return fallback
 * values (-1 or a given default) instead of throwing, and splitDateToInts passes each
 * dash-separated part through parseIntSafe.
 */
package app.common.util

import android.util.SparseIntArray
import app.text.RandomStringKt.getRandomString as randomString
import java.util.Calendar

object StringUtil {

    fun concat(vararg stringArray: String): String {
        val sb = StringBuilder()
        stringArray.forEach {
            sb.append(it)
        }
        return sb.toString()
    }

    fun randomString(len: Int): String {
        // Characters come from digits and both letter cases; len goes straight to the shared
        // generator.
        return randomString("1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", len)
    }

    /** 将日期字串分割为年、月、日 */
    fun splitDateToInts(date: String): SparseIntArray {
        val tmp = date.split("-")
        val result = SparseIntArray()

        // Example: "2019-12-x" gives {0:2019, 1:12, 2:-1}, and an empty string gives {0:-1}.
        if (tmp.isNotEmpty()) {
            tmp.forEachIndexed { index, s ->
                result.put(index, parseIntSafe(s))
            }
        }

        return result
    }

    @Throws(Exception::class)
    fun parseIntSafe(str: String?): Int {
        // Null, blank and unparseable text all give -1.
        return if (!str.isNullOrBlank()) {
            try {
                str.toInt()
            } catch (e: Exception) {
                -1
            }
        } else {
            -1
        }
    }

    /** 将日期合成特定格式 */
    fun formatDate(year: Int, month: Int, day: Int): String {
        // month is zero-based: formatDate(2019, 0, 5) gives "2019-01-05".
        val m = if (month + 1 < 10) concat("0", "${month + 1}") // java 的月份从 0 开始的，所以得补上 +1
        else "${month + 1}"
        val d = if (day < 10) concat("0", "${day}")
        else "$day"

        return concat("$year", "-", m, "-", d) // yyyy-MM-dd
    }

    /** 移除年份头部 */
    fun stripCurrentYearPrefix(org: String?): String {
        if (org.isNullOrBlank()) return ""

        // 取空格前的日期部分
        var tip = org.split(" ")[0]
        if (tip.isBlank()) return ""

        val index = tip.indexOf("-")

        // 如果日期是今年的就只显示月日（12-11），不显示年份
        val year = Calendar.getInstance().get(Calendar.YEAR).toString() // 年，例如：2019
        // The year is matched anywhere in the date part. When it matches, everything through the
        // first dash is dropped, so "2019-12-11 10:00" in 2019 gives "12-11"; with no dash the
        // index is -1 and the text stays whole.
        if (tip.contains(year)) {
            tip = tip.substring(index + 1)
        }

        return tip
    }

    fun firstToken(org: String?): String {
        if (org.isNullOrBlank()) return ""

        // Returns the text before the first space, or "" when the input starts with a space.
        val tip = org.split(" ")[0]
        return if (tip.isBlank()) "" else tip

    }

    fun maskPhone(phone: String): String {
        var result = phone
        if (result.length >= 11) {
            // Keeps characters from index 7 on behind seven asterisks, so "12345678901" becomes
            // "*******8901"; shorter input is returned unchanged.
            result = concat("*******", result.substring(7))
        }
        return result
    }

    fun sexToCode(sexName: String): Int {
        // Only the exact label "女" maps to 2; any other text, including empty, maps to 1.
        return when (sexName) {
            "女" -> 2
            else -> 1
        }
    }

    fun codeToSex(sex: Int): String {
        return when (sex) {
            // Every code other than 2 maps to "男".
            2 -> "女"
            else -> "男"
        }
    }

    fun parseIntOrDefault(time: String, def:Int=5): Int {
        return try {
            val res = time.toInt()
            // Zero, negative and non-numeric input all return def.
            if (res > 0) res else def
        }catch (e:Exception){ def }

    }

    fun removePrefix(str: String, headStr: String="media/"): String{
        // Example: "Media/a.png" with the default prefix gives "a.png".
        val suc = str.startsWith(headStr, true)
        return if(suc) {
            // Only the leading headStr is removed, matched ignoring case.
            str.substring(headStr.length)
        }else str
    }
}
