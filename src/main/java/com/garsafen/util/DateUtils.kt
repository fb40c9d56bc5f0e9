/*
 * Turns an HTTP-style GMT timestamp string into a display string in FORMAT, shifted eight hours
 * ahead.
 */
package com.garsafen.util

import cn.valririo.www.log.AppLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateUtils {

    companion object Formatter {

        /**
         * 输出时间的格式
         */
        val FORMAT = "yyyy-MM-dd HH:mm:ss"

        /**
         * 把获取的GMT时间转出CST时间，并根据格式返回对应的时间
         *
         * @param gmtTime gmt时间字符串
         * @return 根据FORMAT格式化好的cst时间
         */
        fun convertToCst(gmtTime: String?): String? {
            // Null input returns null without any parsing.
            if (gmtTime == null) return null
            var result: String? = null
            try {
                // The pattern needs English day and month names, hence Locale.US; input of any
                // other shape throws ParseException, and the method then returns null.
                val parseDate = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                    .parse(gmtTime)
                val simpleDateFormat = SimpleDateFormat(FORMAT)
                val calendar = Calendar.getInstance()
                calendar.time = parseDate
                // Calendar.add carries the extra eight hours across day, month and year
                // boundaries.
                calendar.add(Calendar.HOUR_OF_DAY, 8)
                result = simpleDateFormat.format(calendar.time)
                AppLogger.log("dev---->getCstTime = $result")
            } catch (e: ParseException) {
                AppLogger.log("dev---->getCstTime = $e")
                e.printStackTrace()
            }
            return result
        }
    }
}
