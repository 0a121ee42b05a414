/*
 * Three Robolectric tests drive the collection screens against the in-JVM stub server. Helpers
 * seed the server directly over HTTP (collected words, a menu, its categories), and the tests then
 * open activities and follow the intents they start. The first test pages, picks, shares, adds to
 * a menu and deletes in the collection; the second does the same through search; the third hands
 * words to the copy menu screens. Each test signs in a different phone number, so its rows on the
 * server stay apart from the other tests' rows.
 */
package com.elmedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmedex.android.activity.AllCookBook;
import com.elmedex.android.activity.AllMenuActivity;
import com.elmedex.android.activity.CopyAllCookBook;
import com.elmedex.android.activity.CopyAllMenuActivity;
import com.elmedex.android.activity.LoginActivity;
import com.elmedex.android.activity.MainActivity;
import com.elmedex.android.activity.MyCollectActivity;
import com.elmedex.android.activity.SearchActivity;
import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.fanyi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The collection (me tab), its search, and adding collected words to a menu's category. */
public class CollectionTest extends AppTest {

    /** Collects, as a word's detail does (zh@en), every seed word whose English name holds "o"; returns them in the order collected. */
    private static JSONArray collectWords(String uid) {
        // Every word the en@zh search for "o" returns is collected in array order, so the last
        // element is the newest collection, which the collection screen lists first.
        JSONArray found = JSON.parseArray(get("api.php?m=get.search&type=en@zh&keyword=o"));
        for (int i = 0; i < found.size(); i++) {
            JSONObject w = found.getJSONObject(i);
            // Asserting errno "0" on each collect makes a failed seed stop here rather than show
            // up later as a wrong row count.
            assertEquals("0", post("api.php?m=user.wordCollect", "memberid", uid, "status", "1", "wordsid", w.getString("id"),
                    "type", "zh@en", "wordsName", w.getString("zh"), "resultName", w.getString("en")).getString("errno"));
        }
        return found;
    }

    private static String addClass(String menusid, String name) {
        // Returns the new category's id from the server's answer; callers pass it to dishes to
        // read back what the screens added.
        return post("api.php?m=add.menusclass", "menusid", menusid, "className", name).getString("menusclassid");
    }

    private static String addMenu(String uid) {
        return post("api.php?m=add.menus", "memberid", uid, "menusName", "午市菜单").getString("menusid");
    }

    /**
     * Reads the category's contents straight from the server, so the checks do not depend on any
     * screen's display.
     */
    private static JSONArray dishes(String uid, String menusclassid) {
        return JSON.parseArray(get("api.php?m=get.menusWords&memberid=" + uid + "&menusclassid=" + menusclassid));
    }

    private static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // A PullToRefreshListView wraps its ListView; unwrapping it lets getCount, getChildAt and
        // getItemAtPosition work on the rows themselves.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    private static void tapRow(ListView rows, int position) {
        // getChildAt indexes only the visible children, so the row must be on screen. The
        // condition that is always true makes waitUntil idle the main looper once, running the
        // click's queued work.
        rows.getChildAt(position - rows.getFirstVisiblePosition()).performClick();
        waitUntil(() -> true);
    }

    /** A finger scrolls the view to its end, drags on past it and lets go. */
    private static void pullUp(PullToRefreshBase<?> v) {
        // 1 << 20 pixels is past any list height, so the scroll stops at the end; the upward drag
        // from y 800 to 100 then pulls beyond it to request the next page.
        v.getRefreshableView().scrollTo(0, 1 << 20);
        drag(v, 800, 100);
    }

    /** From the collection's "add to menu": the user's menu, then its category; the words go there and the collection comes back. */
    private static Intent addThroughMenus(Activity from) throws Exception {
        AllMenuActivity menus = follow(from, AllMenuActivity.class);
        waitUntil(() -> list(menus, R.id.the_allmenu_list).getCount() == 1);
        tapRow(list(menus, R.id.the_allmenu_list), 0);
        AllCookBook classes = follow(menus, AllCookBook.class);
        waitUntil(() -> list(classes, R.id.the_allmenu_list).getCount() == 1);
        // With failures on, the interceptor turns the server's answer into HTTP 503. The wait
        // checks that the progress dialog still closes on failure, and failures must be switched
        // off before the second tap adds the words.
        fails(true);
        tapRow(list(classes, R.id.the_allmenu_list), 0);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the failed request lets go of the screen
        fails(false);
        tapRow(list(classes, R.id.the_allmenu_list), 0);
        waitToast("添加成功");
        Intent back = shadowOf(classes).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), back.getComponent().getClassName());
        // The return to the collection must carry FLAG_ACTIVITY_CLEAR_TOP; the first test delivers
        // this intent to its existing screen through newIntent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return back;
    }

    @Test
    public void myCollectionPagesSharesOneAddsToAMenuAndDeletes() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.me_layout);
        click(main, R.id.my_collection);
        // Without a stored login, opening the collection gives a toast and starts LoginActivity
        // instead.
        assertEquals("尚未登录账号", lastToast());
        follow(main, LoginActivity.class);

        String uid = signIn("13700007001", "小林", "");
        JSONArray words = collectWords(uid);
        String cls = addClass(addMenu(uid), "热菜");
        click(main, R.id.my_collection);
        // The controller is kept so that newIntent can later hand the returned intent to this same
        // activity instance.
        ActivityController<MyCollectActivity> ctl = Robolectric.buildActivity(MyCollectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MyCollectActivity c = ctl.get();
        ListView rows = list(c, R.id.the_collect_listview);
        // The first page shows 20 rows, and a single pull loads all the rest, so the test depends
        // on the seed having more matches than one page and fewer than two pages.
        waitUntil(() -> rows.getCount() == 20);
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) c.findViewById(R.id.my_collect_scrollview);
        pullUp(pull);
        waitUntil(() -> rows.getCount() == words.size());
        pullUp(pull);
        waitToast("没有更多数据了");
        assertEquals(words.size(), rows.getCount());
        String newest = words.getJSONObject(words.size() - 1).getString("zh");
        assertEquals(newest, ((CollectionBean) rows.getItemAtPosition(0)).getWordsName());

        // The hint layout shows on the first open; once it is closed, a freshly opened collection
        // screen keeps it hidden.
        assertEquals(View.VISIBLE, c.findViewById(R.id.the_dialog_layout).getVisibility());
        click(c, R.id.colsed_dialog_image);
        assertEquals(View.GONE, c.findViewById(R.id.the_dialog_layout).getVisibility());
        assertEquals(View.GONE, open(MyCollectActivity.class).findViewById(R.id.the_dialog_layout).getVisibility());

        click(c, R.id.title_right_text);
        assertEquals("完成", text(c, R.id.title_right_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows show their pick boxes
        // The observer is registered only after the pick boxes have appeared. The tap must report
        // exactly one change, and rebinding the rows afterwards must add none.
        int[] changes = changes(rows);
        tapRow(rows, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the rows are bound again: no further change
        assertEquals(1, changes[0]);
        // With rows 0 and 1 both picked, sharing is refused with a toast and no activity starts.
        // Tapping row 1 again leaves only the newest word picked, and its share link ends in the
        // h5 words page with both names URI-encoded.
        tapRow(rows, 1);
        click(c, R.id.share_button_mycollection);
        assertEquals("请选择一个要分享的收藏", lastToast());
        assertNull(shadowOf(c).getNextStartedActivity());
        tapRow(rows, 1);
        click(c, R.id.share_button_mycollection);
        assertTrue(shared(c).endsWith("index.php?m=h5.words&wordsName=" + Uri.encode(newest) + "&resultName="
                + Uri.encode(words.getJSONObject(words.size() - 1).getString("en"))));

        // Row 2 joins row 0, so exactly two words reach the category, with the newest at index 0.
        tapRow(rows, 2);
        click(c, R.id.add_menu_button_mycollection);
        Intent back = addThroughMenus(c);
        JSONArray added = dishes(uid, cls);
        assertEquals(2, added.size());
        assertEquals(newest, added.getJSONObject(0).getString("wordsName"));
        ctl.newIntent(back);
        // After the new intent the list reloads, showing only its first page of 20 rows.
        waitUntil(() -> rows.getCount() == 20);

        // Select-all covers only the 20 loaded rows: the prompt counts 20, and the server keeps
        // words.size() - 20 collections.
        click(c, R.id.quanxuan_layout);
        click(c, R.id.delect_current_button_mycollection);
        confirm("确定要删除20个收藏?");
        waitToast("删除成功");
        waitUntil(() -> rows.getCount() == words.size() - 20);
        assertEquals(words.size() - 20, JSON.parseArray(get("api.php?m=get.collectList&memberid=" + uid)).size());

        click(c, R.id.collect_search_layout);
        follow(c, SearchActivity.class);
    }

    @Test
    public void searchFiltersTheCollectionAndActsOnTheRowsFound() throws Exception {
        String uid = signIn("13700007002", "小周", "");
        // Inserting at index 0 reverses the collecting order, which matches the newest-first order
        // of the search results.
        List<String> chicken = new ArrayList<>();
        for (Object w : collectWords(uid)) {
            if (((JSONObject) w).getString("zh").contains("鸡")) chicken.add(0, ((JSONObject) w).getString("zh"));
        }
        String cls = addClass(addMenu(uid), "热菜");
        SearchActivity s = open(SearchActivity.class);
        ((EditText) s.findViewById(R.id.search_editText)).setText("豆"); // typed on before its answer: only 鸡's rows show
        ((EditText) s.findViewById(R.id.search_editText)).setText("鸡");
        ListView rows = list(s, R.id.searcy_history_listview);
        waitUntil(() -> rows.getCount() == chicken.size());
        // The tap picks the first row. Its name carries a single colour span, and that span starts
        // where the keyword "鸡" starts in the name.
        tapRow(rows, 0);
        CharSequence name = ((TextView) rows.getChildAt(0).findViewById(R.id.the_name)).getText();
        assertEquals(chicken.get(0), name.toString());
        Spanned spanned = (Spanned) name;
        ForegroundColorSpan[] marks = spanned.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(name.toString().indexOf("鸡"), spanned.getSpanStart(marks[0]));

        click(s, R.id.share_button_mycollection);
        assertTrue(shared(s).contains("wordsName=" + Uri.encode(chicken.get(0)) + "&"));

        // Only the picked row is deleted, so the confirm counts 1 and the next chicken word moves
        // up to position 0.
        click(s, R.id.delect_current_button_mycollection);
        confirm("确定要删除1个收藏?");
        waitToast("删除成功");
        waitUntil(() -> rows.getCount() == chicken.size() - 1);
        assertEquals(chicken.get(1), ((CollectionBean) rows.getItemAtPosition(0)).getWordsName());

        click(s, R.id.ll_choseAll_searchcon);
        click(s, R.id.add_menu_button_mycollection);
        addThroughMenus(s);
        // Choose-all followed by the add must place the remaining chicken words in the category in
        // displayed order.
        assertEquals(chicken.subList(1, chicken.size()), dishes(uid, cls).stream().map(d -> ((JSONObject) d).getString("wordsName")).collect(Collectors.toList()));

        s.getSeachData(); // the first page as a plain list: its rows pick nothing
        // The loop idles 20 ms per round until the reload has rebound row 0 without its pick box;
        // a click on that row must then leave isSelect null.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rows.getChildAt(0).findViewById(R.id.left_layout_searchmycon).getVisibility() == View.GONE;
        });
        rows.getChildAt(0).performClick();
        assertNull(((CollectionBean) rows.getItemAtPosition(0)).getIsSelect());
    }

    @Test
    public void copyMenusAddTheWordsHandedInToTheCategoryPicked() {
        String uid = signIn("13700007003", "小吴", "");
        collectWords(uid);
        ArrayList<CollectionBean> handed = new ArrayList<>(JSON.parseArray(
                get("api.php?m=get.collectList&pagesize=3&memberid=" + uid), CollectionBean.class));
        String menu = addMenu(uid);
        String gone = addClass(menu, "凉菜"), cls = addClass(menu, "热菜");
        CopyAllMenuActivity m = open(CopyAllMenuActivity.class,
                new Intent().setClassName("com.elmedex.android.fanyi", CopyAllMenuActivity.class.getName()).putExtra("mList", handed));
        waitUntil(() -> list(m, R.id.the_allmenu_list).getCount() == 1);
        tapRow(list(m, R.id.the_allmenu_list), 0);
        CopyAllCookBook b = follow(m, CopyAllCookBook.class);
        ListView classes = list(b, R.id.the_allmenu_list);
        waitUntil(() -> classes.getCount() == 2);

        // The first category is deleted on the server after the screen has loaded it. Tapping its
        // stale row shows the "类别不存在" toast and starts nothing.
        assertEquals("0", post("api.php?m=user.delMenusClass", "memberid", uid, "menusclassid", gone).getString("errno"));
        tapRow(classes, 0);
        waitToast("类别不存在");
        assertNull(shadowOf(b).getNextStartedActivity());

        // Row 1 is the surviving category. All three handed words land there in the order they
        // were handed in, and the app goes back to the collection.
        tapRow(classes, 1);
        waitToast("添加成功");
        assertEquals(MyCollectActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        JSONArray added = dishes(uid, cls);
        assertEquals(3, added.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(handed.get(i).getWordsName(), added.getJSONObject(i).getString("wordsName"));
        }
    }
}
