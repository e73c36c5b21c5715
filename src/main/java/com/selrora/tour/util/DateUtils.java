package com.selrora.tour.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Turns a time such as "2015-08-01 12:30:00" into a relative text: 刚刚, n分钟前, n小时前, 昨天,
     * 前天, n天前, or the date itself when it is older than ten days. A text that is not a date is
     * returned unchanged.
     */
    public static String friendly_time(String time) {
        Date date = parse(time);
        if (date == null)
            return time == null ? "" : time;

        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 0)
            diff = 0;
        long minutes = diff / 60000;
        if (minutes < 1)
            return "刚刚";
        if (minutes < 60)
            return minutes + "分钟前";

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (date.getTime() >= today.getTimeInMillis())
            return (minutes / 60) + "小时前";

        long days = (today.getTimeInMillis() - date.getTime()) / 86400000L + 1;
        if (days == 1)
            return "昨天";
        if (days == 2)
            return "前天";
        if (days <= 10)
            return days + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        if (time == null)
            return null;
        for (String format : FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.getDefault()).parse(time.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }
}
