/*
 * Sets the activity theme and picks a notification icon from a weather condition text.
 */
package com.drameria.colorweather.utils;

import android.app.Activity;

import com.drameria.colorweather.R;

public class ImageUtils {
    /**
     * 在 super.onCreate 之前调用, 设置界面的主题
     */
    public static void selectTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * 按天气状况(如 "晴", "多云", "小雨")选通知的图标
     */
    public static int getNotifyImage(String cond) {
        // The checks run in order, so a condition naming both snow and rain gets the snow icon. A
        // text with none of the checked characters gets the fallback icon.
        if (cond.contains("雪")) {
            return R.drawable.weather_snow;
        } else if (cond.contains("雨")) {
            return R.drawable.weather_rain;
        } else if (cond.contains("云") || cond.contains("阴")) {
            return R.drawable.weather_cloudy;
        } else if (cond.contains("晴")) {
            return R.drawable.weather_sunny;
        }
        return R.drawable.weather_other;
    }
}
