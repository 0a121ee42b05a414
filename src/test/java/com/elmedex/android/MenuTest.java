/*
 * Robolectric tests drive the menu, class and dish screens against the server: fixtures are made
 * with post calls (a menu, its 热菜 class and collected words), then screens are opened and each
 * next one is followed from the intent it started. The helpers play the activity stack by hand: go
 * stops the screen below and builds the started one from its intent, back restarts the screen
 * below and hands it the finished screen's result. List checks read the texts of every row and
 * wait until they match; share checks fetch the page behind the shared link.
 */
package com.elmedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmedex.android.activity.*;
import com.elmedex.android.fanyi.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Menus, their classes and dishes, and the pages their shares link to. */
public class MenuTest extends AppTest {

    @Test
    public void menusAreListedBuiltSharedDeletedAndRenamed() throws Exception {
        // One menu whose 热菜 class holds two words; the me tab's menu row opens AllMenuActivity.
        menu(signIn("13977000001", "菜单甲", "甲餐厅"), "午市菜单", 2);
        var main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.me_layout).performClick();
        click(main.get(), R.id.my_menu_layout);
        var c = go(main, AllMenuActivity.class);
        var menus = c.get();
        // A row reads as the menu name followed by the number of words it holds.
        rows(menus, "午市菜单 2");
        click(menus, R.id.the_right_icon2);
        name(go(c, BuiltMenuActivity.class), "菜单不能为空", "晚市菜单", c, "添加成功");
        rows(menus, "午市菜单 2", "晚市菜单 0");

        // changes is taken after the long press, so only what the following tap causes is counted.
        row(menus, 1).performLongClick();
        int[] changes = changes(list(menus));
        tap(menus, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the rows are bound again
        assertEquals(1, changes[0]); // the tap's change alone
        // The share page shows the menu title, the company, each class heading and each dish with
        // its translation.
        shares(menus, "<h1>午市菜单</h1><p>甲餐厅</p><h2>热菜</h2><ul><li>宫保鸡丁 — Kung Pao Chicken</li>");
        // Select-all marks every row and makes the add button unclickable; toggling again clears
        // the marks so one row can be picked for deletion.
        click(menus, R.id.all_menu_relative_select);
        assertTrue(row(menus, 1).findViewById(R.id.the_small_icon2).isSelected() && !menus.findViewById(R.id.add_menu_button).isClickable());
        click(menus, R.id.all_menu_relative_select);
        tap(menus, 1);
        delete(menus, "确定要删除1个菜单?", "删除成功");
        rows(menus, "午市菜单 2");

        tap(menus, 0);
        click(menus, R.id.add_menu_button);
        // null skips the empty-name click, so only the rename is saved.
        name(go(c, ChangeMenuName.class), null, "夜宵菜单", c, "修改成功");
        long t = System.currentTimeMillis();
        // Half a second passes before the rows are read, so the check does not catch the list
        // between its two reloads.
        waitUntil(() -> System.currentTimeMillis() > t + 500); // the result and the restart both reload
        rows(menus, "夜宵菜单 2");
        // Leaving edit mode makes a tap open the menu's classes in AllCookBook instead of
        // selecting the row.
        click(menus, R.id.the_right_textview);
        tap(menus, 0);
        rows(go(c, AllCookBook.class).get(), "热菜 2");
    }

    @Test
    public void classesAreListedMadeRenamedSharedDeletedAndFilled() throws Exception {
        String uid = signIn("13977000002", "菜单乙", "乙餐厅");
        String[] m = menu(uid, "午市菜单", 2);

        var c = start(AllCookBook.class, "menusid", m[0], "menusName", "午市菜单");
        var book = c.get();
        rows(book, "热菜 2");
        click(book, R.id.the_right_icon2);
        name(go(c, CreatCategoryActivity.class), "类别不能为空", "凉菜", c, "添加成功");
        rows(book, "热菜 2", "凉菜 0");

        row(book, 1).performLongClick();
        int[] changes = changes(list(book));
        tap(book, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(1, changes[0]);
        click(book, R.id.add_menu_button);
        name(go(c, ChangeMenuClassName.class), null, "冷盘", c, "修改成功");
        rows(book, "热菜 2", "冷盘 0");
        click(book, R.id.all_menu_relative_select);
        // With every class selected the page holds the last 热菜 dish followed by the renamed
        // class's heading.
        shares(book, "<li>麻婆豆腐 — Mapo Tofu</li></ul><h2>冷盘</h2>");

        click(book, R.id.all_menu_relative_select);
        tap(book, 1);
        delete(book, "确定要删除1个菜单类别?", "删除成功");
        rows(book, "热菜 2");
        click(book, R.id.the_right_textview);
        tap(book, 0);
        // The dishes screen titles itself menu-class and lists each word as Chinese then English.
        var dishes = go(c, HotDishesOfAll.class).get();
        assertEquals("午市菜单-热菜", text(dishes, R.id.the_mindle_title));
        rows(dishes, "宫保鸡丁 Kung Pao Chicken", "麻婆豆腐 Mapo Tofu");
    }

    @Test
    public void dishesAreAddedPagedDeletedMovedAndShared() throws Exception {
        String uid = signIn("13977000003", "菜单丙", "丙餐厅");
        String[] m = menu(uid, "晚市菜单", 0);
        // A second class to move a dish into; its id is kept to check the server afterwards.
        String cold = post("api.php?m=add.menusclass", "menusid", m[0], "className", "凉菜").getString("menusclassid");
        // 23 collected words exceed the 20 rows one page shows, so the last three need a pull up.
        collect(uid, 23);
        String[] open = {"menusid", m[0], "menusclassid", m[1], "className", "热菜", "menusName", "晚市菜单"};
        var c = start(HotDishesOfAll.class, open);
        var hot = c.get();
        // An empty class shows a no-data view and an overlay that its close image hides.
        waitUntil(() -> hot.findViewById(R.id.caipin_no_data).getVisibility() == View.VISIBLE);
        click(hot, R.id.colsed_dialog_image);
        assertEquals(View.GONE, hot.findViewById(R.id.the_dialog_layout).getVisibility());

        click(hot, R.id.the_right_icon);
        var add = go(c, AddDishesActivity.class).get();
        // Select-all counts only the rows loaded so far: 20 first, then 23 after the pull up loads
        // the rest.
        waitUntil(() -> shown(add).size() == 20);
        tap(add, 0);
        assertEquals("完成(1)", text(add, R.id.title_right_text));
        click(add, R.id.add_caipin_relative_select);
        assertEquals("完成(20)", text(add, R.id.title_right_text));
        pull(add, false, 23);
        click(add, R.id.add_caipin_relative_select);
        assertEquals("完成(23)", text(add, R.id.title_right_text));
        click(add, R.id.title_right_text);
        waitToast("添加成功");
        // The add screen starts the dishes screen again; the restarted controller receives that
        // intent as a new intent.
        c.restart().newIntent(shadowOf(add).getNextStartedActivity()).resume(); // CLEAR_TOP|SINGLE_TOP: back to it
        waitUntil(() -> shown(hot).size() == 20);
        // The first pull up adds the last three rows; the second finds none and keeps 23; a pull
        // down reloads the first page of 20; the last pull up returns to 23.
        pull(hot, false, 23);
        pull(hot, false, 23);
        waitToast("没有更多数据了");
        pull(hot, true, 20);
        pull(hot, false, 23);

        // All 23 rows in server order, for the checks after deleting and moving.
        List<String> before = shown(hot);
        row(hot, 0).performLongClick();
        int[] changes = changes(list(hot));
        tap(hot, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, changes[0]);
        delete(hot, "确定要删除2个菜品?", "删除成功");
        // After deleting rows 0 and 1 the first page holds before's items 2 to 21.
        rows(hot, before.subList(2, 22).toArray(new String[0]));
        tap(hot, 0);
        // In edit mode with one row picked, the add button opens AllCookBook to move it; 热菜 now
        // counts 21 and tapping 凉菜 moves the dish there.
        click(hot, R.id.add_menu_button);
        var move = go(c, AllCookBook.class);
        rows(move.get(), "热菜 21", "凉菜 0");
        tap(move.get(), 1);
        waitToast("移动成功");
        back(c, move.get());
        // The list now starts at before's item 3, and the server's 凉菜 words include the moved
        // dish's Chinese name, the text before the first space.
        rows(hot, before.subList(3, 23).toArray(new String[0]));
        assertTrue(get("api.php?m=get.menusWords&memberid=" + uid + "&menusclassid=" + cold).contains(before.get(2).split(" ")[0]));

        tap(hot, 0);
        // The row splits into Chinese name and translation, which the single-dish share shows as
        // heading and paragraph.
        String[] dish = before.get(3).split(" ", 2);
        shares(hot, "<h1>" + dish[0] + "</h1><p>" + dish[1] + "</p>");
        assertEquals(View.GONE, start(HotDishesOfAll.class, open).get().findViewById(R.id.the_dialog_layout).getVisibility());
    }

    @Test
    public void editsNeedASelectionACompanyAndAName() {
        // An account with no company name, so sharing sends the user to PersonalMessage first.
        menu(signIn("13977000004", "菜单丁", ""), "早餐菜单", 0);
        var c = start(AllMenuActivity.class);
        var menus = c.get();
        rows(menus, "早餐菜单 0");
        row(menus, 0).performLongClick();
        // Deleting with nothing picked only toasts; no dialog opens.
        click(menus, R.id.delect_current_button);
        assertEquals("没有选中的菜单", lastToast());
        assertNull(ShadowDialog.getLatestDialog());
        tap(menus, 0);
        click(menus, R.id.share_button);
        assertEquals("尚未添加公司信息", lastToast());
        assertEquals(PersonalMessage.class.getName(), shadowOf(menus).getNextStartedActivity().getComponent().getClassName());
        click(menus, R.id.add_menu_button);
        var rename = go(c, ChangeMenuName.class).get();
        ((EditText) rename.findViewById(R.id.the_edit_place)).setText("");
        click(rename, R.id.sure_save_layout);
        waitToast("菜单名称不能为空");
        assertFalse(rename.isFinishing());

        rename.finish(); // back: the list reloads, nothing picked
        back(c, rename);
        // After back the pick is gone, so delete again finds nothing selected.
        waitUntil(() -> !row(menus, 0).findViewById(R.id.the_small_icon2).isSelected());
        click(menus, R.id.delect_current_button);
        assertEquals("没有选中的菜单", lastToast());
    }

    /** Collects (as a detail does) the first n words that get.search finds for "o"; returns them as add.menusWords takes them. */
    private static List<String> collect(String uid, int n) {
        // The search for o must return at least n entries; each is collected for the account and
        // added to the form as key and value pairs under words[i].
        JSONArray found = JSON.parseArray(get("api.php?m=get.search&type=en@zh&keyword=o"));
        List<String> words = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JSONObject f = found.getJSONObject(i);
            String[] w = {"wordsid", f.getString("id"), "type", "zh@en", "wordsName", f.getString("zh"), "resultName", f.getString("en")};
            post("api.php?m=user.wordCollect", "memberid", uid, "status", "1", w[0], w[1], w[2], w[3], w[4], w[5], w[6], w[7]);
            // k steps over the even indexes of w, pairing each key with the value after it; for i
            // = 0 the first pair is words[0][wordsid] and the found id.
            for (int k = 0; k < 8; k += 2) words.addAll(Arrays.asList("words[" + i + "][" + w[k] + "]", w[k + 1]));
        }
        return words;
    }

    /** A menu and its class 热菜 made through the server, the class holding n words collected here. */
    private static String[] menu(String uid, String name, int n) {
        // Returns the menu id then the class id; with n = 0 add.menusWords is still posted,
        // carrying only memberid and menusclassid.
        String mid = post("api.php?m=add.menus", "memberid", uid, "menusName", name).getString("menusid");
        String cid = post("api.php?m=add.menusclass", "menusid", mid, "className", "热菜").getString("menusclassid");
        List<String> form = new ArrayList<>(Arrays.asList("memberid", uid, "menusclassid", cid));
        form.addAll(collect(uid, n));
        post("api.php?m=add.menusWords", form.toArray(new String[0]));
        return new String[] {mid, cid};
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras alternate key then value; setup takes the built activity through create, start
        // and resume.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The screen that the app started, opened as the one below stops. */
    private static <T extends Activity> ActivityController<T> go(ActivityController<?> from, Class<T> cls) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // A screen that started nothing yields null, which fails the comparison with cls's name.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        // The screen below pauses and stops before the new one is set up, as when one screen opens
        // over another.
        from.pause().stop();
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Back from a finished screen: the one below restarts, gets any result set, and resumes. */
    private static void back(ActivityController<?> to, Activity from) {
        assertTrue(from.isFinishing());
        to.restart();
        int code = shadowOf(from).getResultCode();
        // A result reaches the screen below only when the finished one set something other than
        // RESULT_CANCELED, and before it resumes.
        if (code != Activity.RESULT_CANCELED) shadowOf(to.get()).receiveResult(from.getIntent(), code, shadowOf(from).getResultIntent());
        to.resume();
    }

    /** Saves a name on a name screen (refusing an empty one first, when given that refusal); it says so and closes. */
    private static void name(ActivityController<?> screen, String refusal, String name, ActivityController<?> below, String toast) {
        // The empty-name click comes first, while the field still holds its text from opening.
        if (refusal != null) {
            click(screen.get(), R.id.sure_save_layout);
            assertEquals(refusal, lastToast());
        }
        ((EditText) screen.get().findViewById(R.id.the_edit_place)).setText(name);
        click(screen.get(), R.id.sure_save_layout);
        waitUntil(screen.get()::isFinishing);
        assertEquals(toast, lastToast());
        back(below, screen.get());
    }

    /** Deletes the selected rows: the dialog asks this, and the server's answer shows. */
    private static void delete(Activity a, String message, String toast) {
        click(a, R.id.delect_current_button);
        confirm(message);
        waitToast(toast);
    }

    /** A drag on the pull view, down from the top or up from the bottom; then the list holds n rows. */
    private static void pull(Activity a, boolean down, int n) {
        // The ListView sits two levels inside the PullToRefreshScrollView; its ScrollView is
        // scrolled to the top for a pull down or to its content height for a pull up, then dragged
        // 300 pixels from the view's middle.
        PullToRefreshScrollView v = (PullToRefreshScrollView) list(a).getParent().getParent();
        ScrollView s = v.getRefreshableView();
        s.scrollTo(0, down ? 0 : s.getChildAt(0).getHeight());
        float y = v.getHeight() / 2f;
        drag(v, y, y + (down ? 300 : -300));
        waitUntil(() -> shown(a).size() == n);
    }

    private static ListView list(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list lays out its rows
        View l = a.findViewById(R.id.the_allmenu_list);
        // Screens carry one of two list ids: the_allmenu_list, or add_dishes_listview on the add
        // screen.
        return (ListView) (l != null ? l : a.findViewById(R.id.add_dishes_listview));
    }

    private static View row(Activity a, int i) {
        return list(a).getChildAt(i);
    }

    private static void tap(Activity a, int... rows) {
        for (int i : rows) row(a, i).performClick();
    }

    private static void rows(Activity a, String... expected) {
        try {
            waitUntil(() -> shown(a).equals(Arrays.asList(expected)));
        } catch (AssertionError e) { // says what it shows instead
            assertEquals(Arrays.asList(expected), shown(a));
        }
    }

    /** The texts of each row of the screen's list. */
    private static List<String> shown(Activity a) {
        ListView l = list(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) rows.add(texts(l.getChildAt(i)).trim());
        return rows;
    }

    private static String texts(View v) {
        // Walks the row depth first, each TextView adding its text and a space; other views add
        // only their children's texts, so 宫保鸡丁 and Kung Pao Chicken read "宫保鸡丁 Kung Pao Chicken"
        // once shown trims the end.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Shares from the bottom bar: the page at the link in the share chooser, fetched as a browser would, holds this. */
    private static void shares(Activity a, String expected) throws Exception {
        click(a, R.id.share_button);
        String text = shared(a);
        // The shared text's last line is the link; the page is read as UTF-8, and a failing check
        // prints the whole page.
        try (InputStream in = new URL(text.substring(text.lastIndexOf('\n') + 1)).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains(expected));
        }
    }
}
