package com.elmedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmedex.android.activity.AddDishesActivity;
import com.elmedex.android.activity.AllCookBook;
import com.elmedex.android.activity.AllMenuActivity;
import com.elmedex.android.activity.BuiltMenuActivity;
import com.elmedex.android.activity.ChangeMenuClassName;
import com.elmedex.android.activity.ChangeMenuName;
import com.elmedex.android.activity.CreatCategoryActivity;
import com.elmedex.android.activity.HotDishesOfAll;
import com.elmedex.android.activity.MainActivity;
import com.elmedex.android.activity.MyCollectActivity;
import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.FastJsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        String mid = menu(uid, "午市菜单", "热菜", 2)[0];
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

    @Test
    public void classesAreListedMadeRenamedSharedDeletedAndFilled() throws Exception {
        String uid = signIn("13977000002", "菜单乙", "乙餐厅");
        String[] m = menu(uid, "午市菜单", "热菜", 0);
        collect(uid, 2);
        Intent adding = new Intent(RuntimeEnvironment.getApplication(), AllMenuActivity.class).putExtra("isAdd", true)
                .putExtra("mList", new ArrayList<>(FastJsonUtils.getObjectsList(get("api.php?m=get.collectList&memberid=" + uid), CollectionBean.class)));
        ActivityController<AllMenuActivity> pick = Robolectric.buildActivity(AllMenuActivity.class, adding).setup();
        rows(pick.get(), "午市菜单 0");
        row(pick.get(), 0).performClick();
        AllCookBook into = go(pick, AllCookBook.class).get();
        rows(into, "热菜 0");
        row(into, 0).performClick();
        waitToast("添加成功");
        Intent done = shadowOf(into).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), done.getComponent().getClassName());
        assertTrue((done.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ActivityController<AllCookBook> c = Robolectric.buildActivity(AllCookBook.class, new Intent(RuntimeEnvironment.getApplication(), AllCookBook.class)
                .putExtra("menusid", m[0]).putExtra("menusName", "午市菜单")).setup();
        AllCookBook book = c.get();
        assertEquals("午市菜单", text(book, R.id.the_mindle_title));
        rows(book, "热菜 2");
        click(book, R.id.the_right_icon2);
        ActivityController<CreatCategoryActivity> made = go(c, CreatCategoryActivity.class);
        click(made.get(), R.id.sure_save_layout);
        assertEquals("类别不能为空", lastToast());
        type(made.get(), "凉菜");
        waitToast("添加成功");
        back(c, made.get());
        rows(book, "热菜 2", "凉菜 0");

        row(book, 1).performLongClick();
        row(book, 1).performClick();
        click(book, R.id.add_menu_button);
        ActivityController<ChangeMenuClassName> rename = go(c, ChangeMenuClassName.class);
        assertEquals("凉菜", text(rename.get(), R.id.the_edit_place));
        type(rename.get(), "冷盘");
        waitToast("修改成功");
        back(c, rename.get());
        rows(book, "热菜 2", "冷盘 0");

        click(book, R.id.all_menu_relative_select);
        click(book, R.id.share_button);
        String page = sharedPage(book);
        assertTrue(page, page.contains("<h2>热菜</h2><ul><li>麻婆豆腐 — Mapo Tofu</li><li>宫保鸡丁 — Kung Pao Chicken</li></ul><h2>冷盘</h2>"));

        click(book, R.id.all_menu_relative_select);
        row(book, 1).performClick();
        click(book, R.id.delect_current_button);
        confirm("确定要删除1个菜单类别?");
        waitToast("删除成功");
        rows(book, "热菜 2");

        click(book, R.id.the_right_textview);
        row(book, 0).performClick();
        HotDishesOfAll dishes = go(c, HotDishesOfAll.class).get();
        assertEquals("午市菜单-热菜", text(dishes, R.id.the_mindle_title));
        rows(dishes, "麻婆豆腐 Mapo Tofu", "宫保鸡丁 Kung Pao Chicken");
    }

    @Test
    public void dishesAreAddedPagedDeletedMovedAndShared() throws Exception {
        String uid = signIn("13977000003", "菜单丙", "丙餐厅");
        String[] m = menu(uid, "晚市菜单", "热菜", 0);
        String cold = post("api.php?m=add.menusclass", "menusid", m[0], "className", "凉菜").getString("menusclassid");
        String[] newest = collect(uid, 23).get(22);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HotDishesOfAll.class).putExtra("menusid", m[0])
                .putExtra("menusclassid", m[1]).putExtra("className", "热菜").putExtra("menusName", "晚市菜单");
        ActivityController<HotDishesOfAll> c = Robolectric.buildActivity(HotDishesOfAll.class, open).setup();
        HotDishesOfAll hot = c.get();
        waitUntil(() -> hot.findViewById(R.id.caipin_no_data).getVisibility() == View.VISIBLE);
        click(hot, R.id.colsed_dialog_image);
        assertEquals(View.GONE, hot.findViewById(R.id.the_dialog_layout).getVisibility());

        click(hot, R.id.the_right_icon);
        AddDishesActivity add = go(c, AddDishesActivity.class).get();
        waitUntil(() -> shown(add).size() == 20);
        assertEquals(newest[2] + " " + newest[3], shown(add).get(0));
        row(add, 0).performClick();
        assertEquals("完成(1)", text(add, R.id.title_right_text));
        click(add, R.id.add_caipin_relative_select);
        assertEquals("完成(20)", text(add, R.id.title_right_text));
        pull(add, R.id.add_caipin_scrollview, false);
        waitUntil(() -> shown(add).size() == 23);
        click(add, R.id.add_caipin_relative_select);
        assertEquals("完成(23)", text(add, R.id.title_right_text));
        click(add, R.id.title_right_text);
        waitToast("添加成功");
        Intent up = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());
        c.restart().newIntent(up).resume();
        waitUntil(() -> shown(hot).size() == 20);
        pull(hot, R.id.the_caipin_scroll_view, false);
        waitUntil(() -> shown(hot).size() == 23);
        pull(hot, R.id.the_caipin_scroll_view, false);
        waitToast("没有更多数据了");
        pull(hot, R.id.the_caipin_scroll_view, true);
        waitUntil(() -> shown(hot).size() == 20);
        pull(hot, R.id.the_caipin_scroll_view, false);
        waitUntil(() -> shown(hot).size() == 23);

        List<String> before = shown(hot);
        row(hot, 0).performLongClick();
        row(hot, 0).performClick();
        row(hot, 1).performClick();
        click(hot, R.id.delect_current_button);
        confirm("确定要删除2个菜品?");
        waitToast("删除成功");
        rows(hot, before.subList(2, 22).toArray(new String[0]));

        row(hot, 0).performClick();
        click(hot, R.id.add_menu_button);
        ActivityController<AllCookBook> move = go(c, AllCookBook.class);
        rows(move.get(), "热菜 21", "凉菜 0");
        row(move.get(), 1).performClick();
        waitToast("移动成功");
        back(c, move.get());
        rows(hot, before.subList(3, 23).toArray(new String[0]));
        assertTrue(get("api.php?m=get.menusWords&memberid=" + uid + "&menusclassid=" + cold).contains(before.get(2).split(" ")[0]));

        row(hot, 0).performClick();
        click(hot, R.id.share_button);
        String page = sharedPage(hot);
        String[] dish = before.get(3).split(" ", 2);
        assertTrue(page, page.contains("<h1>" + dish[0] + "</h1><p>" + dish[1] + "</p>"));

        HotDishesOfAll again = open(HotDishesOfAll.class, open);
        assertEquals(View.GONE, again.findViewById(R.id.the_dialog_layout).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Collects the first n words that get.search finds for "o", as a detail's collect does; returns them. */
    private static List<String[]> collect(String uid, int n) {
        JSONArray found = JSON.parseArray(get("api.php?m=get.search&type=en@zh&keyword=o"));
        List<String[]> words = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JSONObject f = found.getJSONObject(i);
            String[] w = {f.getString("id"), "zh@en", f.getString("zh"), f.getString("en")};
            post("api.php?m=user.wordCollect", "memberid", uid, "status", "1", "wordsid", w[0], "type", w[1], "wordsName", w[2], "resultName", w[3]);
            words.add(w);
        }
        return words;
    }

    /** A menu and a class made through the server, the class holding n words collected here; returns their ids. */
    private static String[] menu(String uid, String name, String className, int n) {
        String mid = post("api.php?m=add.menus", "memberid", uid, "menusName", name).getString("menusid");
        String cid = post("api.php?m=add.menusclass", "menusid", mid, "className", className).getString("menusclassid");
        List<String> form = new ArrayList<>(Arrays.asList("memberid", uid, "menusid", mid, "menusclassid", cid));
        List<String[]> words = collect(uid, n);
        String[] keys = {"wordsid", "type", "wordsName", "resultName"};
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 4; k++) {
                form.add("words[" + i + "][" + keys[k] + "]");
                form.add(words.get(i)[k]);
            }
        }
        if (n > 0) {
            post("api.php?m=add.menusWords", form.toArray(new String[0]));
        }
        return new String[] {mid, cid};
    }

    /** A pull on the screen's pull view: a drag down from the top, or up from the bottom. */
    private static void pull(Activity a, int id, boolean down) {
        PullToRefreshScrollView v = (PullToRefreshScrollView) a.findViewById(id);
        ScrollView s = v.getRefreshableView();
        s.scrollTo(0, down ? 0 : s.getChildAt(0).getHeight());
        float y0 = v.getHeight() / 2f, y1 = y0 + (down ? 300 : -300);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, action == MotionEvent.ACTION_DOWN ? y0 : y1, 0));
        }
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list lays out its rows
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
