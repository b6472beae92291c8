/*
 * Robolectric tests for the city chooser, driven as a user would drive it. MainActivity is
 * launched, its choose button clicked, and the intent it starts is used to build CityActivity. The
 * tests check pinyin sorting, the letter index, picks from the list and from search, and the back
 * button. Picks are fed back into MainActivity with result code 0, and each test waits for the
 * chosen city to appear. MainActivityTest.standIn starts the local test server before any test
 * runs.
 */
package com.drameria.colorweather;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.colorweather.adapter.CityAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {
    private MainActivity main;
    private Intent chooser;

    @BeforeClass
    public static void standIn() throws Exception {
        MainActivityTest.standIn();
    }

    /** Opens the chooser from MainActivity as a user does, and waits for its list. */
    private CityActivity open() throws Exception {
        main = MainActivityTest.launch();
        main.findViewById(R.id.tv_choose).performClick();
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        CityActivity city = Robolectric.buildActivity(CityActivity.class, chooser).setup().get();
        // Waits until CityActivity has created its search popup, which the tests treat as the
        // chooser being ready.
        MainActivityTest.waitFor(() -> city.popu != null);
        return city;
    }

    /** Hands the chooser's result back to MainActivity and waits for the city it shows. */
    private void returnTo(CityActivity city, String expected) throws Exception {
        assertTrue(city.isFinishing());
        assertEquals(0, shadowOf(city).getResultCode());
        // Hands the chooser's result intent to MainActivity as the system would, then polls until
        // tv_city shows the expected name.
        shadowOf(main).receiveResult(chooser, 0, shadowOf(city).getResultIntent());
        MainActivityTest.waitFor(() -> expected.equals(MainActivityTest.text(main, R.id.tv_city)));
    }

    @Test
    public void listIsSortedAndLetterJumpsToItsFirstCity() throws Exception {
        CityActivity city = open();
        ListView list = (ListView) city.findViewById(R.id.lv_citys);
        CityAdapter adapter = (CityAdapter) list.getAdapter();
        // Each adjacent pair must be in non-decreasing pinyin order, the order City.compareTo
        // defines.
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(adapter.getItem(i - 1).getPinyin().compareTo(adapter.getItem(i).getPinyin()) <= 0);
        }
        View index = city.findViewById(R.id.quickIndex);
        // Touches the middle of the L cell, 11.5 cells down, so QuickIndexView's index formula
        // gives 11.5, truncated to exactly 11.
        float y = index.getHeight() * ('L' - 'A' + 0.5f) / 26;
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView letter = (TextView) city.findViewById(R.id.tv_index);
        assertEquals("L", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        // The list must scroll so that its first visible row is 拉萨, the first city whose pinyin
        // starts with L.
        MainActivityTest.waitFor(() -> "拉萨".equals(adapter.getItem(list.getFirstVisiblePosition()).getName()));
    }

    @Test
    public void pickInListComesBackToMain() throws Exception {
        CityActivity city = open();
        ListView list = (ListView) city.findViewById(R.id.lv_citys);
        int position = 0;
        // Searches for 上海 by name rather than by position, because the order comes from pinyin
        // sorting.
        while (!((CityAdapter) list.getAdapter()).getItem(position).getName().equals("上海")) {
            position++;
        }
        list.performItemClick(null, position, 0);
        returnTo(city, "上海");
        // The expected text follows MainActivity's format: temperature, ℃, two spaces, then the
        // condition.
        assertEquals("27℃  多云", MainActivityTest.text(main, R.id.tv_now));
    }

    @Test
    public void searchPopsUpMatchesAndPickComesBackToMain() throws Exception {
        CityActivity city = open();
        EditText search = (EditText) city.findViewById(R.id.et_city);
        // A search with no matches still shows the popup, with zero rows. Clearing the text hides
        // it.
        search.setText("火星");
        assertTrue(city.popu.isShowing());
        assertEquals(0, city.popu_lv.getAdapter().getCount());
        search.setText("");
        assertFalse(city.popu.isShowing());

        search.setText("州");
        // Four of AllCity's names contain 州, and the expected item at position 1 matches their
        // order there: 广州, 杭州, 福州, 郑州.
        assertEquals(4, city.popu_lv.getAdapter().getCount());
        assertEquals("杭州", city.popu_lv.getAdapter().getItem(1));
        city.popu_lv.performItemClick(null, 1, 1);
        returnTo(city, "杭州");
    }

    @Test
    public void backReturnsNothing() throws Exception {
        CityActivity city = open();
        // Back must finish with no result intent, which MainActivity.onActivityResult treats as no
        // change.
        city.onBackPressed();
        assertTrue(city.isFinishing());
        assertNull(shadowOf(city).getResultIntent());
    }
}
