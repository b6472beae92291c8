package com.drameria.colorweather;

import com.drameria.colorweather.utils.spUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher that ./start runs: it does the host's part, starting MainActivity under Robolectric
 * with the city saved before (-Dcity=..., else none), and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("city") != null) {
            spUtil.putString(RuntimeEnvironment.getApplication(), "city", System.getProperty("city"));
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MainActivityTest.waitFor(() -> !MainActivityTest.text(main, R.id.tv_city).isEmpty()
                || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("城市: " + MainActivityTest.text(main, R.id.tv_city)
                + "\n现在: " + MainActivityTest.text(main, R.id.tv_now)
                + "\n今天: " + MainActivityTest.text(main, R.id.tv_range)
                + "\n提示: " + ShadowToast.getTextOfLatestToast());
    }
}
