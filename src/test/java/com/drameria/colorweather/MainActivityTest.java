/*
 * Robolectric tests of the main screen, the weather cache, location and the notification service,
 * run against a local HTTP server started once per JVM. Helpers shared with the other test classes
 * launch MainActivity, poll the main looper until a condition holds, read view text and fake a
 * city pick. Expected values such as 25℃ 晴 with 18~28 for 北京 come from that server. Other cases
 * plant cache files or set the location.city system property.
 */
package com.drameria.colorweather;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drameria.colorweather.protocol.WeatherCityProtocol;
import com.drameria.colorweather.service.UpdateService;
import com.drameria.colorweather.ui.MySetItemView;
import com.drameria.colorweather.utils.FileUtils;
import com.drameria.colorweather.utils.spUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A weather reply used to seed the cache. Its temperature of 99 means a screen showing 99
     * proves the cache was read rather than the server.
     */
    static final String CACHED = "{\"HeWeather data service 3.0\":[{\"status\":\"ok\","
            + "\"now\":{\"tmp\":\"99\",\"cond\":{\"txt\":\"晴\"}},\"daily_forecast\":[{\"tmp\":{}}]}]}";

    /**
     * Starts stubs/server.py once per test JVM and points the app at it: the weather address
     * setting, and the JVM's HTTP proxy for the update server.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        // A weather.url that is already set means the server is running, so later test classes
        // that call this share it.
        if (System.getProperty("weather.url") == null) {
            Process server = new ProcessBuilder("python3", "stubs/server.py")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // Blocks until the server prints its port as its first line of output.
            String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // The hook kills the server when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Global.WEATHER_URL reads this property once, when Global loads, so it must be set
            // before any app code touches Global.
            System.setProperty("weather.url", "http://localhost:" + port + "/x3/weather?city=");
            // Sending plain HTTP through this port as a proxy routes requests to any host, such as
            // the update server, to the same local server.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms. Each round runs pending main-looper tasks, so posted UI work, such as
        // runOnUiThread from the weather load, gets executed. The assertion fails after 10
        // seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Launches MainActivity and waits for the saved city's weather. */
    static MainActivity launch() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // tv_city stays empty until showWeather succeeds, so non-empty text marks the end of the
        // first load.
        waitFor(() -> !text(main, R.id.tv_city).isEmpty());
        return main;
    }

    /** Opens the chooser and hands a pick back as CityActivity does. */
    static void choose(MainActivity main, String city) {
        main.findViewById(R.id.tv_choose).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // Skips CityActivity and hands MainActivity the same extra the chooser would return.
        shadowOf(main).receiveResult(chooser, 0, new Intent().putExtra("selectCity", city));
    }

    @Test
    public void startShowsSavedCityWeatherAndHandsItOn() throws Exception {
        MainActivity main = launch();
        // With no saved city, the default 北京 is shown.
        assertEquals("北京", text(main, R.id.tv_city));
        assertEquals("25℃  晴", text(main, R.id.tv_now));
        assertEquals("18~28℃", text(main, R.id.tv_range));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.drameria.colorweather.datachange", sent.getAction());
        // The broadcast carries Gson's output, which begins with Weather's result field.
        assertTrue(sent.getStringExtra("Data").startsWith("{\"result\":[{"));
    }

    @Test
    public void cityTheServiceDoesNotKnowTellsTheUser() throws Exception {
        // The server does not know this city, so the load returns null and MainActivity shows the
        // failure toast.
        spUtil.putString(RuntimeEnvironment.getApplication(), "city", "三亚");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> "获取天气失败".equals(ShadowToast.getTextOfLatestToast()));
        // showWeather returns before setting any text, so tv_city stays empty.
        assertEquals("", text(main, R.id.tv_city));
        // With the cache emptied first, a 三亚 file can only come from the service created here.
        FileUtils.deleteDir(FileUtils.getCacheDir());
        Robolectric.buildService(UpdateService.class).create();
        waitFor(() -> new File(FileUtils.getCacheDir(), "三亚").exists());
    }

    @Test
    public void freshCacheIsUsedUntilTheCacheSwitchIsOff() throws Exception {
        // Seeds an entry expiring five minutes from now, so the launch shows 99 from the cache.
        FileUtils.saveLocal(CACHED, "北京");
        MainActivity main = launch();
        assertEquals("99℃  晴", text(main, R.id.tv_now));
        MySetItemView row = (MySetItemView) main.findViewById(R.id.siv_cache);
        assertTrue(row.sw.isChecked());
        // With the cache switch off, choosing 北京 again must go to the server, which gives 25.
        row.sw.setChecked(false);
        choose(main, "北京");
        waitFor(() -> "25℃  晴".equals(text(main, R.id.tv_now)));
    }

    @Test
    public void expiredCacheAsksTheServerAndCachesTheAnswer() throws Exception {
        File cache = new File(FileUtils.getCacheDir(), "北京");
        // An expiry of 1 ms after the epoch is long past, so load must ask the server.
        Files.write(cache.toPath(), ("1\r\n" + CACHED).getBytes("UTF-8"));
        assertEquals("25", new WeatherCityProtocol().load("北京").result.get(0).now.tmp);
        String[] cached = new String(Files.readAllBytes(cache.toPath()), "UTF-8").split("\r\n", 2);
        assertTrue(Long.parseLong(cached[0]) > System.currentTimeMillis());
        // The rewritten file has a future expiry and keeps the server's own spacing after the
        // colon, showing that the raw reply is cached.
        assertTrue(cached[1].contains("\"tmp\": \"25\""));
    }

    @Test
    public void locatedKnownCityIsShown() throws Exception {
        // The property supplies the located city, and 上海市 is expected to appear as 上海.
        System.setProperty("location.city", "上海市");
        try {
            MainActivity main = launch();
            main.findViewById(R.id.tv_locate).performClick();
            assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
            waitFor(() -> "上海".equals(text(main, R.id.tv_city)));
        } finally {
            // Clearing the property keeps it from leaking into other tests.
            System.clearProperty("location.city");
        }
    }

    @Test
    public void unknownOrNoLocatedCityFails() throws Exception {
        MainActivity main = launch();
        // An unknown city and no property at all must both end in the failure toast and leave 北京
        // on screen.
        for (String located : new String[] {"火星市", null}) {
            if (located != null) {
                System.setProperty("location.city", located);
            } else {
                System.clearProperty("location.city");
            }
            main.findViewById(R.id.tv_locate).performClick();
            waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting the toast stops the second round's wait from passing on the first round's
            // toast.
            ShadowToast.reset();
            assertEquals("北京", text(main, R.id.tv_city));
        }
    }

    @Test
    public void settingsOpenAndNotificationRowRunsTheService() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.ll_set_title).performClick();
        // Runs the looper one second ahead so the arrow animation finishes at 180 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_set).getVisibility());
        assertEquals(180, main.findViewById(R.id.iv_arrow).getRotation(), 0);

        MySetItemView row = (MySetItemView) main.findViewById(R.id.siv_notify);
        assertEquals("通知栏天气", ((TextView) row.findViewById(R.id.tv_bigtitle)).getText().toString());
        // Emptying the cache lets the check below prove that the service wrote a fresh 北京 file.
        FileUtils.deleteDir(FileUtils.getCacheDir());
        row.sw.setChecked(true);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the startService intent from the switch, so the service is
        // built from it by hand.
        ServiceController<UpdateService> service =
                Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create();
        ShadowNotificationManager manager =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> manager.size() == 1);
        Notification notification = manager.getAllNotifications().get(0);
        // The title joins the city and the current temperature, and the text holds the day's
        // range.
        assertEquals("北京  25℃", shadowOf(notification).getContentTitle());
        assertEquals("18~28℃", shadowOf(notification).getContentText());
        // 晴 selects the sunny icon through ImageUtils.getNotifyImage.
        assertEquals(R.drawable.weather_sunny, notification.getSmallIcon().getResId());
        assertTrue(new File(FileUtils.getCacheDir(), "北京").exists());

        // Picking a city sends the datachange broadcast, which the service turns into an updated
        // notification for 哈尔滨.
        choose(main, "哈尔滨");
        waitFor(() -> "-12~-2℃".equals(shadowOf(manager.getAllNotifications().get(0)).getContentText()));

        row.sw.setChecked(false);
        // Switching off records a stop request for UpdateService.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service by hand must remove its notification.
        service.destroy();
        assertEquals(0, manager.size());
    }
}
