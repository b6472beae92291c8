/*
 * Background service that keeps an ongoing notification showing the weather for the saved city. On
 * creation it registers a receiver for the "com.drameria.colorweather.datachange" broadcast and
 * starts a timer that fires at once and then every 30 minutes. Each timer run fetches the forecast
 * asynchronously, shows it, and stores it through FileUtils.saveLocal. Both the broadcast and the
 * timer end in showNotification, which parses the JSON into Weather and posts it under one fixed
 * ID. onDestroy unregisters the receiver, removes the notification and cancels the timer.
 */
package com.drameria.colorweather.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.drameria.colorweather.BaseApplication;
import com.drameria.colorweather.MainActivity;
import com.drameria.colorweather.domain.Weather;
import com.drameria.colorweather.global.Global;
import com.drameria.colorweather.utils.FileUtils;
import com.drameria.colorweather.utils.ImageUtils;
import com.drameria.colorweather.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时准时刷新数据，并显示在通知上
 */
public class UpdateService extends Service {
    /**
     * One fixed ID, so each post replaces the previous notification and onDestroy can cancel it.
     */
    private final int NOTIFICATION_ID = 0;
    private Timer timer;
    private TimerTask timerTask;
    private ChangeData changeData;
    /**
     * Set only inside showNotification, so it stays null until a notification has been posted;
     * onDestroy checks for that.
     */
    NotificationManager noManager;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        changeData = new ChangeData();
        registerReceiver(changeData, new IntentFilter(
                "com.drameria.colorweather.datachange"));
        startTimer();
    }

    private void startTimer() {
        // The guard stops repeated calls from creating a second timer while one is running.
        if (timer == null && timerTask == null) {
            timer = new Timer();

            // Scheduled with zero delay and a period of 30 × 60 × 1000 = 1,800,000 ms. The task
            // runs on the Timer's own thread, not the main thread.
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    Log.i("UpdateService", "服务刷新数据");
                    getDataFromServer();
                }
            };
            //定时任务schedule
            timer.schedule(timerTask, 0, 30 * 60 * 1000);
        }
    }

    private void stopTimer() {
        if (timer != null && timerTask != null) {
            // Cancelling drops all pending runs; clearing the fields lets startTimer build a new
            // timer later.
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        if (changeData != null) {
            unregisterReceiver(changeData);
            changeData = null;
        }
        if (noManager != null) {
            noManager.cancel(NOTIFICATION_ID);//取消通知
        }
        // 停止Timer
        stopTimer();

        super.onDestroy();
    }

    class ChangeData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender is expected to put the raw weather JSON under the "Data" extra.
            String data = intent.getStringExtra("Data");
            showNotification(data);
        }
    }

    private void showNotification(String json) {
        // The same key rename as in WeatherCityProtocol, so Gson fills Weather.result.
        json = json.replace("HeWeather data service 3.0", "result");
        Gson gson = new Gson();
        Weather weather = gson.fromJson(json, Weather.class);
        // Only the first entry of result is read. Any status other than "ok" leaves the current
        // notification as it is.
        if (!"ok".equals(weather.result.get(0).status)) {
            return;
        }
        // Today's range comes from the first daily forecast, and the icon and temperature come
        // from the current conditions.
        Weather.Daily daily = weather.result.get(0).daily_forecast.get(0);
        Weather.Now now = weather.result.get(0).now;
        Intent intent = new Intent(UpdateService.this, MainActivity.class);//点击通知后转换到MainActivity
        // Tapping the notification opens MainActivity.
        PendingIntent intentp = PendingIntent.getActivity(UpdateService.this,
                0, intent, 0);

        noManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notify = new Notification.Builder(this)
                .setContentIntent(intentp)
                .setSmallIcon(ImageUtils.getNotifyImage(now.cond.txt))
                .setContentTitle(
                        spUtil.getString(BaseApplication.getApplication(), "city", "北京") + "  "
                                + now.tmp + "℃")
                .setContentText(daily.tmp.min + "~" + daily.tmp.max + "℃")
                .getNotification();
        // The ongoing flag keeps the notification from being swiped away; it disappears only
        // through the cancel in onDestroy.
        notify.flags |= Notification.FLAG_ONGOING_EVENT;
        noManager.notify(NOTIFICATION_ID, notify);
    }

    /*
     * 服务从服务器获取数据
     */
    public void getDataFromServer() {
        // Reads the city preference with "北京" as the default, and builds the URL the same way as
        // WeatherCityProtocol.getUrl, with a random HTTPARGS entry.
        final String city = spUtil.getString(BaseApplication.getApplication(), "city", "北京");
        Random random = new Random();
        int ran = random.nextInt(Global.HTTPARGS.length);
        String httpUrl = Global.WEATHER_URL + city
                + Global.HTTPARGS[ran];
        // A 5,000 ms timeout; send returns at once and the outcome arrives in the callback.
        HttpUtils httpUtils = new HttpUtils(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, httpUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showNotification(responseInfo.result);//显示
                        // The response is shown first and then stored under the city name.
                        FileUtils.saveLocal(responseInfo.result, city);//保存
                    }

                    // Failures are ignored, so the last notification stays until the next timer
                    // run succeeds.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

}
