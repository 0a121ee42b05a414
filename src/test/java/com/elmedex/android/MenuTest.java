package com.elmedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elmedex.android.activity.AllMenuActivity;
import com.elmedex.android.activity.AllCookBook;
import com.elmedex.android.activity.BuiltMenuActivity;
import com.elmedex.android.activity.ChangeMenuName;
import com.elmedex.android.activity.MainActivity;
import com.elmedex.android.fanyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The menus, their classes and dishes, from the me tab's 我的菜单 row, and the pages their shares link to. */
public class MenuTest extends AppTest {

    @Test
    public void menusAreListedBuiltRenamedSharedAndDeleted() throws Exception {
        String uid = signIn("13977000001", "菜单甲", "甲餐厅");
        String mid = menu(uid, "午市菜单", "热菜", 2);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.me_layout).performClick();
        click(main.get(), R.id.my_menu_layout);
        ActivityController<AllMenuActivity> c = go(main, AllMenuActivity.class);
        AllMenuActivity menus = c.get();
        rows(menus, "午市菜单 2");

        click(menus, R.id.the_right_icon2);
        ActivityController<BuiltMenuActivity> built = go(c, BuiltMenuActivity.class);
        click(built.get(), R.id.sure_save_layout);
        assertEquals("菜单不能为空", lastToast());
        type(built.get(), "晚市菜单");
        waitToast("添加成功");
        back(c, built.get());
        rows(menus, "午市菜单 2", "晚市菜单 0");

        row(menus, 1).performLongClick();
        assertEquals(View.VISIBLE, menus.findViewById(R.id.the_bottom_layout).getVisibility());
        row(menus, 1).performClick();
        click(menus, R.id.add_menu_button);
        ActivityController<ChangeMenuName> rename = go(c, ChangeMenuName.class);
        assertEquals("晚市菜单", text(rename.get(), R.id.the_edit_place));
        type(rename.get(), "夜宵菜单");
        waitToast("修改成功");
        back(c, rename.get());
        rows(menus, "午市菜单 2", "夜宵菜单 0");

        row(menus, 0).performClick();
        click(menus, R.id.share_button);
        String page = sharedPage(menus);
        assertTrue(page, page.contains("<h1>午市菜单</h1>") && page.contains("甲餐厅") && page.contains("<li>宫保鸡丁 — Kung Pao Chicken</li>"));

        click(menus, R.id.all_menu_relative_select);
        assertTrue(menus.findViewById(R.id.the_all_icon).isSelected() && row(menus, 1).findViewById(R.id.the_small_icon2).isSelected());
        assertTrue(!menus.findViewById(R.id.add_menu_button).isClickable());
        click(menus, R.id.all_menu_relative_select);
        row(menus, 1).performClick();
        click(menus, R.id.delect_current_button);
        confirm("确定要删除1个菜单?");
        waitToast("删除成功");
        rows(menus, "午市菜单 2");

        click(menus, R.id.the_right_textview);
        row(menus, 0).performClick();
        AllCookBook book = go(c, AllCookBook.class).get();
        rows(book, "热菜 2");
        assertEquals(mid, book.getIntent().getStringExtra("menusid"));
    }

    // ------------------------------------------------------------------ helpers

    /** A menu made through the server, with one class holding the first n words collected (collected here). */
    private static String menu(String uid, String name, String className, int n) {
        JSONArray found = JSON.parseArray(get("api.php?m=get.search&type=en@zh&keyword=o"));
        String mid = post("api.php?m=add.menus", "memberid", uid, "menusName", name).getString("menusid");
        String cid = post("api.php?m=add.menusclass", "menusid", mid, "className", className).getString("menusclassid");
        List<String> words = new ArrayList<>(Arrays.asList("memberid", uid, "menusid", mid, "menusclassid", cid));
        for (int i = 0; i < n; i++) {
            String[] w = {found.getJSONObject(i).getString("id"), "zh@en", found.getJSONObject(i).getString("zh"), found.getJSONObject(i).getString("en")};
            post("api.php?m=user.wordCollect", "memberid", uid, "status", "1", "wordsid", w[0], "type", w[1], "wordsName", w[2], "resultName", w[3]);
            String[] keys = {"wordsid", "type", "wordsName", "resultName"};
            for (int k = 0; k < 4; k++) {
                words.add("words[" + i + "][" + keys[k] + "]");
                words.add(w[k]);
            }
        }
        if (n > 0) {
            post("api.php?m=add.menusWords", words.toArray(new String[0]));
        }
        return mid;
    }

    /** The screen that the app started last, opened while the one that started it stops. */
    private static <T extends Activity> ActivityController<T> go(ActivityController<?> from, Class<T> cls) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Back from a finished screen: the one below restarts, gets the result that was set, and resumes. */
    private static void back(ActivityController<?> to, Activity from) {
        assertTrue(from.isFinishing());
        to.restart();
        if (shadowOf(from).getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(to.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        to.resume();
    }

    private static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.dialog_message));
        d.findViewById(R.id.dialog_ok).performClick();
    }

    private static void type(Activity a, String s) {
        ((EditText) a.findViewById(R.id.the_edit_place)).setText(s);
        click(a, R.id.sure_save_layout);
        waitUntil(a::isFinishing);
    }

    private static ListView list(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a few frames: the list lays out its rows
        for (int id : new int[] {R.id.the_allmenu_list, R.id.add_dishes_listview}) {
            if (a.findViewById(id) != null) return (ListView) a.findViewById(id);
        }
        throw new AssertionError("no list");
    }

    private static View row(Activity a, int i) {
        return list(a).getChildAt(i);
    }

    /** Waits for the screen's list to show these rows. */
    private static void rows(Activity a, String... expected) {
        try {
            waitUntil(() -> shown(a).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), shown(a));
        }
    }

    /** What each row of the screen's list shows, its texts joined by spaces. */
    private static List<String> shown(Activity a) {
        ListView l = list(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            rows.add(texts(l.getChildAt(i)).trim());
        }
        return rows;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The link in the share chooser that the screen started, fetched as a browser would (non-ASCII and spaces percent-encoded). */
    private static String sharedPage(Activity a) throws Exception {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.lastIndexOf('\n') + 1);
        StringBuilder url = new StringBuilder();
        for (char ch : link.toCharArray()) url.append(ch > 0x7f || ch == ' ' ? URLEncoder.encode(String.valueOf(ch), "UTF-8").replace("+", "%20") : String.valueOf(ch));
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
