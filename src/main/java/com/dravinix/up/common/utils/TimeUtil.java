/*
 * Converts Unix timestamps in seconds into day indices and formatted strings, using the device's
 * default locale and time zone. timeToDateShow compares a timestamp with the current time from
 * timeToInt() and picks a relative label. For older times it falls back to timeToHMString or
 * timeToY_M_DString.
 */
package com.dravinix.up.common.utils;

import com.dravinix.up.App;
import com.dravinix.up.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {


    /**
     * 当前时间转为秒
     *
     * @return
     */
    public static int timeToInt() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 时间转为天
     *
     * @param time
     * @return
     */
    public static long timeToDay(long time) {
        long millys;
        // Formatting to a date and parsing it back drops the time of day, leaving that local
        // date's midnight in milliseconds. Dividing by 86,400,000 then gives two timestamps on the
        // same local date the same index. A parse failure gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strTime = sdf.format(time * 1000);
        try {
            millys = sdf.parse(strTime).getTime();
        } catch (ParseException e) {
            millys = 0;
            e.printStackTrace();
        }
        return millys / 86400000;
    }

    /**
     * 格式化为YMD时间
     *
     * @param time
     * @return
     */
    public static String timeToYMDString(int time) {
        // The L suffix keeps the product in long; 1,700,000,000 * 1000 would overflow an int.
        long longTime = time * 1000L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
        return simpleDateFormat.format(longTime);
    }

    public static String timeToY_M_DString(int time) {
        long longTime = time * 1000L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return simpleDateFormat.format(longTime);
    }

    /**
     * 格式化为时间
     * @param date-->单位为秒
     * @return
     */
    public static String timeToMDHMString(String date) {
        // Appending three zeros turns a seconds string into milliseconds, e.g. "1700000000"
        // becomes "1700000000000". Non-digit input makes parseLong throw.
        String time = date + "000";
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm",Locale.getDefault());
        return sdf.format(new Date(Long.parseLong(time)));
    }

    public static String timeToHMString(int date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault());
        return sdf.format(new Date(date * 1000L));
    }

    /**
     * 时间转换
     *
     * @param time
     * @return
     */
    public static String timeToDateShow(int time) {
        int current = timeToInt();//当前时间
        int delta = current - time;//间隔时间(秒)
        String showTime = "";
        // A future timestamp gives a negative delta and also lands in this branch.
        if (delta < 60) {//1分钟内
            showTime = String.format(App.getApp().getResources().getString(R.string.time_show_second), delta);
        } else if (delta < 3600) {
            // Rounds up, so 61 seconds shows as 2 minutes; likewise 3601 seconds below shows as 2
            // hours.
            int minute = (int) Math.ceil(delta / 60.0);
            showTime = String.format(App.getApp().getResources().getString(R.string.time_show_minute), minute);
        } else if (delta < 86400) {//1天内
            int hour = (int) Math.ceil(delta / 3600.0);
            showTime = String.format(App.getApp().getResources().getString(R.string.time_show_hour), hour);
        } else if (delta < 172800) {
            showTime = App.getApp().getResources().getString(R.string.time_show_yesterday) + timeToHMString(time);
        } else {
            showTime = timeToY_M_DString(time);
        }
        return showTime;
    }

}
