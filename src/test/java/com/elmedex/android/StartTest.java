/*
 * Drives a first run from the launcher to the me tab, each screen being picked up with follow()
 * from the one that started it. LaunchActivity leaves on its own and hands over to
 * WelcomeActivity, whose four-page guide is paged to its end so its button shows. That button
 * leads into MainActivity, where the translate tab must show the pair 中文 → 英文, the logged-out
 * history message and a selected index tab. The me tab is then opened and its three rows must
 * carry the first three ad titles the server's ad api returns.
 */
package com.elmedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elmedex.android.activity.LaunchActivity;
import com.elmedex.android.activity.MainActivity;
import com.elmedex.android.activity.WelcomeActivity;
import com.elmedex.android.fanyi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;

/**
 * The start: the app as its users open it, from the launcher to the translate tab. Run alone with
 * `mvn test -Dtest=StartTest` it prints what each screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void firstRunGoesThroughTheGuideIntoTheTranslateTab() {
        LaunchActivity launch = open(LaunchActivity.class);
        // The launch screen moves on by itself, so the test waits for it to finish before looking
        // for the screen it started.
        waitUntil(launch::isFinishing);
        WelcomeActivity welcome = follow(launch, WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.launcher_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        View button = welcome.findViewById(R.id.launcher_btn);
        // Pages 1, 2 and 3 are set in turn, ending on index 3, the last of the four pages, where
        // the button is expected to be visible.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, button.getVisibility());
        System.out.println("guide: " + pager.getAdapter().getCount() + " pages, last shows " + text(welcome, R.id.launcher_btn));
        button.performClick();
        MainActivity main = follow(welcome, MainActivity.class);
        // no_data exists only once the translate tab's content is in place, so the checks below
        // wait for it.
        waitUntil(() -> main.findViewById(R.id.no_data) != null);

        String pair = text(main, R.id.the_front_text) + " → " + text(main, R.id.the_back_text);
        assertEquals("中文 → 英文", pair);
        assertEquals("尚未登录,无法获取历史记录", text(main, R.id.no_data));
        assertTrue(main.findViewById(R.id.index_layout).isSelected());
        System.out.println("translate tab: " + pair + " / " + text(main, R.id.no_data));

        main.findViewById(R.id.me_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_fl2).getVisibility());
        assertEquals("未登录", text(main, R.id.my_name));
        int[] rows = {R.id.tv_caimake_myfragment, R.id.tv_myvi_myfragment, R.id.tv_takePhoto_myfragment};
        // The expected row titles come from the same api the app reads, not from literals, so the
        // test follows whatever the server holds.
        JSONArray ads = JSON.parseArray(get("api.php?m=data.ad&cid=1"));
        // The rows fill in after the screen opens, so the test waits until the third row shows its
        // title before comparing all three.
        waitUntil(() -> text(main, rows[2]).equals(ads.getJSONObject(2).getString("title")));
        System.out.println("me tab: " + text(main, R.id.my_name));
        for (int i = 0; i < 3; i++) {
            assertEquals(ads.getJSONObject(i).getString("title"), text(main, rows[i]));
            System.out.println("  row " + (i + 1) + ": " + text(main, rows[i]));
        }
    }
}
