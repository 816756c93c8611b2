/*
 * Formats and parses dates as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text in the China locale, and
 * compares or subtracts Date values. Each method builds its own SimpleDateFormat, so no formatter
 * instance is shared between threads.
 */
package com.evderen.shucheng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String format(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(time);
    }

    public static String formatCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static Date getDate(String dateStr) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date d = formatter.parse(dateStr);

        return d;
    }

    public static String getDateNoTime(String dateStr) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d = formatter.parse(dateStr);

        // Returns Date.toString() of the parsed day at midnight, which is in the default Date text
        // form, not "yyyy-MM-dd".
        return d.toString();
    }


    public static Date getDate(String dateStr, String format) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Date d = formatter.parse(dateStr);

        return d;
    }

    /**
     * 测试时间是否在指定的时间范围之间
     *
     * @param currentDate
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean isMiddleTime(Date currentDate, Date startDate,
                                       Date endDate) {

        // Both bounds are exclusive: a currentDate equal to startDate or to endDate returns false.
        if (currentDate.after(startDate) && currentDate.before(endDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 计算两个时间之间相差的天数和小时数
     *
     * @param startDate
     * @param endDate
     * @return String
     */
    public static String getBetweenDate(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();

        // Integer division truncates toward zero: a diff of 90,000,000 ms (25 hours) gives days 1
        // and hours 1, and an endDate before startDate gives negative parts.
        long days = diff / (1000 * 60 * 60 * 24);

        long hours = (diff / (1000 * 60 * 60) - (days * 24));
        long minutes = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
        long seconds = (diff / 1000 - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60));
        // Only days and hours make it into the text, e.g. "1天1小时"; any remaining minutes and
        // seconds are dropped.
        String str = new StringBuilder(String.valueOf(days)).append("天")
                .append(hours).append("小时").toString();
        return str;

    }

}
