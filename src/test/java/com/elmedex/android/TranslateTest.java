/*
 * Exercises MainActivity's translate tab through its views alone: clicks, typed text, touch events
 * and the speech recognizer's callbacks. Each test opens a fresh MainActivity with main(), and the
 * page on show is read from the child fragment in translation_layout: TranslateFragment01 holds
 * the history, 02 the typed search's matches, 03 a word's detail and 04 the speech page. The
 * helpers chain: type() empties and fills the input and waits in answered(), and detail() builds
 * on type() to reach a word's detail from either the history or another detail. Server-side
 * effects are checked with get() against the same api, and login goes through signIn(), both from
 * AppTest.
 */
package com.elmedex.android;

import static com.elmedex.android.fanyi.R.id.*;
import static android.speech.SpeechRecognizer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmedex.android.activity.*;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.fragments.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The translate tab: the language pair, typing, the word's detail, history, speech, the tabs. */
public class TranslateTest extends AppTest {

    /** A fresh process has a fresh broadcast manager (the last test's screens stay registered with the old). */
    private static MainActivity main() {
        // Every test starts from the history page, so main() waits until that fragment is in the
        // frame.
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> shown() instanceof TranslateFragment01);
        return main;
    }

    private static Fragment shown() {
        // TranslateFragment is reached through its static getInstance(), so this reads the frame
        // of whatever instance that call returns.
        return TranslateFragment.getInstance().getChildFragmentManager().findFragmentById(translation_layout);
    }

    private static int[] count(Activity a, String action) {
        // A one-element array lets the anonymous receiver change the count and the caller read it
        // later; a local int could not be changed from inside the receiver.
        int[] n = {0};
        // Only broadcasts sent through the activity's LocalBroadcastManager with this exact action
        // are counted, and the receiver is never unregistered.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                n[0]++;
            }
        }, new IntentFilter(action));
        return n;
    }

    private static boolean vis(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View row(Activity a, int list, int i) {
        ListView lv = (ListView) a.findViewById(list);
        // The row is built straight from the adapter with no view to reuse, so rows can be read
        // whether or not the ListView has laid them out.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(Activity a, int list, int i, int id) {
        return text(row(a, list, i), id);
    }

    /** Opens a side's popup and reads it, the marked language in brackets. */
    private static ListView popup(Activity a, int side, String expected) {
        // The popup's three rows become one string, a marked language in brackets and the others
        // in spaces: "[中文] 英文  日文 " means 中文 is chosen on that side.
        click(a, side);
        // The application's shadow gives the last popup shown, which is the one this click opened.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pw.getContentView().findViewById(popwindow_listview);
        String s = "";
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            boolean on = row.findViewById(select_icon).getVisibility() == View.VISIBLE;
            s += (on ? "[" : " ") + text(row, the_language_text) + (on ? "]" : " ");
        }
        assertTrue(pw.isShowing());
        assertEquals(expected, s);
        return lv;
    }

    private static void choose(ListView lv, int i) {
        // The item's position and its id are both passed as i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static String pair(Activity a) {
        // The arrow here has no spaces around it, so expected pairs read like "中文→英文".
        return text(a, the_front_text) + "→" + text(a, the_back_text);
    }

    private static void answered(Activity a) {
        // Either a list of matches or the no-result view counts as an answer.
        waitUntil(() -> vis(a, search_listview) || vis(a, no_translation_result));
    }

    /** Types into the input page (emptied first, which hides the last answer) and waits for the answer. */
    private static void type(Activity a, String s) {
        EditText e = (EditText) a.findViewById(edit_input);
        // Emptying first means the field always changes, even when s equals the text it already
        // held, so a new search runs; without it answered() could also be satisfied at once by the
        // old answer still on screen.
        e.setText("");
        e.setText(s);
        answered(a);
    }

    /** From the history or the detail: the input page, the word typed, its first match opened. */
    private static void detail(Activity a, String word) {
        // The history page opens the input page through text_input, and the detail page through
        // the word shown in text_show.
        click(a, shown() instanceof TranslateFragment01 ? text_input : text_show);
        // An input page that comes back empty starts no search, and waiting there would hang; when
        // it holds text, its answer is waited for so it does not stand in for the answer to the
        // word typed next.
        if (text(a, edit_input).length() > 0) {
            answered(a); // the page searches again for what it held
        }
        type(a, word);
        row(a, search_listview, 0).performClick();
        // The detail counts as ready only once fragment 03 is in the frame and its text_show
        // exists and holds text, since the fragment can be shown before its views are filled.
        waitUntil(() -> shown() instanceof TranslateFragment03 && a.findViewById(text_show) != null && text(a, text_show).length() > 0);
    }

    private static int rows(Activity a) {
        // The count comes from the adapter, not from the children on screen.
        return ((ListView) a.findViewById(history_listview)).getAdapter().getCount();
    }

    private static int icon(Activity a, int id) {
        // getCreatedFromResId tells which drawable resource the icon was made from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A submission page (AddTranslateActivity, RecoveryError) sent while logged in. */
    private static void submit(Activity page, String desc) {
        ((EditText) page.findViewById(text_new_explain)).setText(desc);
        click(page, sumbit_explain);
        // A successful submission finishes the page, shows the thanks toast and starts
        // SendFeedBack, which follow() then picks up.
        waitUntil(page::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        follow(page, SendFeedBack.class);
    }

    @Test
    public void languagePairIsChosenSwappedKeptAndAsksTheOpenDetailAgain() throws Exception {
        MainActivity main = main();
        // "change" is counted from here on: choosing the language the other side already holds (英文
        // at index 1) sends none and leaves the pair as it was.
        int[] changes = count(main, "change");
        ListView front = popup(main, the_front_layout, "[中文] 英文  日文 ");
        choose(front, 1); // 英文 is the other side's
        assertEquals("中文→英文", pair(main));
        assertEquals(0, changes[0]);
        // 日文 in front gives 日文→英文; 中文 chosen at the back gives 日文→中文; the swap gives 中文→日文, three
        // changes in all.
        choose(front, 2);
        choose(popup(main, the_back_layout, " 中文 [英文] 日文 "), 0);
        assertEquals("日文→中文", pair(main));
        click(main, change_icon);
        assertEquals("中文→日文", pair(main));
        assertEquals(3, changes[0]);

        // The pair has to outlive the process, so after the restart it must still read 中文→日文 with
        // 日文 marked at the back.
        freshProcess(); // a restart
        MainActivity again = main();
        assertEquals("中文→日文", pair(again));
        popup(again, the_back_layout, " 中文  英文 [日文]");
        detail(again, "宫保");
        assertEquals("鶏肉とピーナッツの唐辛子炒め", text(again, recommend_text));
        // Swapping while a detail is open asks for the word again in the new pair: the Japanese
        // text becomes the shown word and the Chinese one the recommended translation.
        click(again, change_icon);
        waitUntil(() -> text(again, text_show).equals("鶏肉とピーナッツの唐辛子炒め"));
        assertEquals("宫保鸡丁", text(again, recommend_text));
    }

    @Test
    public void typingListsMatchesAndOffersToAddWhatIsMissing() {
        MainActivity main = main();
        click(main, text_input);
        type(main, "鸡");
        assertEquals("宫保鸡丁 Kung Pao Chicken", text(main, search_listview, 0, the_name) + " " + text(main, search_listview, 0, the_explans));
        Spanned name = (Spanned) ((TextView) row(main, search_listview, 0).findViewById(the_name)).getText();
        Object span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        // The mark covers 鸡 alone, which sits at index 2 of 宫保鸡丁 and is one character long, giving
        // 2-3.
        assertEquals("2-3", name.getSpanStart(span) + "-" + name.getSpanEnd(span));
        type(main, " 饺子  "); // spaces around the word: the trimmed word is sent and marked
        assertEquals("饺子 Dumplings", text(main, search_listview, 0, the_name) + " " + text(main, search_listview, 0, the_explans));

        click(main, change_icon); // 英文→中文: the page searches again in the new pair
        // After the swap the held 饺子 is searched again as English and finds nothing.
        waitUntil(() -> vis(main, no_translation_result));
        type(main, "tofu");
        assertEquals("Mapo Tofu 麻婆豆腐", text(main, search_listview, 0, the_name) + " " + text(main, search_listview, 0, the_explans));
        Spanned tofu = (Spanned) ((TextView) row(main, search_listview, 0).findViewById(the_name)).getText();
        assertEquals(0, tofu.getSpans(0, tofu.length(), ForegroundColorSpan.class).length); // "tofu" as typed is not in it: nothing marked
        row(main, search_listview, 0).performClick();
        waitUntil(() -> shown() instanceof TranslateFragment03 && text(main, text_show).equals("Mapo Tofu"));
        click(main, back_last);
        // Going back from a detail opened from the matches leads to the matches page again.
        assertTrue(shown() instanceof TranslateFragment02);

        type(main, "没有的菜");
        assertFalse(vis(main, search_listview));
        click(main, no_translation_result);
        AddTranslateActivity add = follow(main, AddTranslateActivity.class);
        assertEquals("没有的菜", text(add, textview_show));
        // Submitting while logged out leads to login; once signed in, submit() sends from the same
        // add page.
        click(add, sumbit_explain);
        follow(add, LoginActivity.class);
        signIn("13900060002", "译者", "");
        submit(add, "A dish not yet known");
    }

    @Test
    public void detailShowsTheWordAndItsTools() {
        MainActivity main = main();
        detail(main, "宫保鸡丁");
        assertEquals("Kung Pao Chicken", text(main, recommend_text));
        assertEquals("Gong Bao Chicken", text(main, other_explanslistview, 0, recommend_text));
        assertEquals("Spicy Diced Chicken with Peanuts", text(main, other_explanslistview, 1, recommend_text));
        // Tapping another explanation swaps it with the recommended one; tapping that row again
        // swaps them back.
        row(main, other_explanslistview, 1).performClick();
        assertEquals("Spicy Diced Chicken with Peanuts", text(main, recommend_text));
        assertEquals("Kung Pao Chicken", text(main, other_explanslistview, 1, recommend_text)); // swapped
        row(main, other_explanslistview, 1).performClick();
        assertEquals("Kung Pao Chicken", text(main, recommend_text));

        // look_more only shows once the encyclopedia text has been loaded into the WebView.
        waitUntil(() -> vis(main, look_more));
        assertTrue(shadowOf((WebView) main.findViewById(baidu_explain)).getLastLoadDataWithBaseURL().data.contains("宫保鸡丁是川菜名菜"));
        click(main, look_more);
        // look_more starts an activity whose data is the encyclopedia page's url.
        assertEquals("http://www.sample-site.example/baike/1.html", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, copy_icon);
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying joins the word and its translation with no separator and then shows a dialog.
        assertEquals("宫保鸡丁Kung Pao Chicken", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Collecting needs a login: without one the toast shows and LoginActivity opens.
        click(main, store_icon);
        assertEquals("您尚未登录,暂无法操作", lastToast());
        follow(main, LoginActivity.class);
        String uid = signIn("13900060003", "收藏者", "");
        click(main, store_icon);
        waitToast("收藏成功");
        // A collected word shows star_selector and appears in the server's collect list;
        // collecting again removes it and the icon goes back to ic01.
        assertEquals(R.drawable.star_selector, icon(main, store_icon));
        assertTrue(get("api.php?m=get.collectList&memberid=" + uid).contains("Kung Pao Chicken"));
        click(main, store_icon);
        waitToast("已取消收藏");
        assertEquals(R.drawable.ic01, icon(main, store_icon));

        click(main, share_icon);
        // Sharing needs a company saved: without one it toasts and opens PersonalMessage.
        assertEquals("尚未添加公司信息", lastToast());
        follow(main, PersonalMessage.class);
        BaseApplication.getInstance().getBaseSharePreference().saveCompany("老街饭店");
        click(main, share_icon);
        // The share screen is started only after the test's click returns, so the test waits for
        // it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent is the chooser, which carries the ACTION_SEND intent under
        // EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        JSONObject share = JSONObject.parseObject(get("api.php?m=data.config&type=share"));
        assertEquals(share.getString("shareTitle"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the config's description, a line break, then the word page's url with the
        // word Uri-encoded and the space in the translation encoded as %20.
        assertEquals(share.getString("shareDescription") + "\nhttp://www.wordservice.example/index.php?m=h5.words"
                + "&wordsName=" + Uri.encode("宫保鸡丁") + "&resultName=Kung%20Pao%20Chicken", send.getStringExtra(Intent.EXTRA_TEXT));

        // The correction page opens with the word being shown.
        click(main, jiucuo);
        RecoveryError fix = follow(main, RecoveryError.class);
        assertEquals("宫保鸡丁", text(fix, textview_show));
        submit(fix, "应为宫爆鸡丁");
        // After the correction, going back leads to the matches page.
        click(main, back_last);
        assertTrue(shown() instanceof TranslateFragment02);
    }

    @Test
    public void historyListsOpenedWordsAndCollectsDeletesClears() {
        // Signing in before the tab opens lets it load this user's history, which starts empty.
        String uid = signIn("13900060004", "历史", "");
        MainActivity main = main();
        waitUntil(() -> text(main, no_data).equals("暂无搜索历史记录"));
        detail(main, "麻婆豆腐");
        detail(main, "鱼香肉丝");
        // Back and clearing the input lead to the history page, where the newest word is listed
        // first.
        click(main, back_last);
        click(main, clear_edittext);
        waitUntil(() -> rows(main) == 2);
        assertEquals("鱼香肉丝", text(main, history_listview, 0, the_name));
        assertEquals("Mapo Tofu", text(main, history_listview, 1, the_explans));

        // After the swap to 英文→中文, a history row still opens in its own pair, and collecting from
        // there stores that pair as "zh@en".
        click(main, change_icon); // 英文→中文; the row keeps its own pair
        row(main, history_listview, 1).performClick();
        waitUntil(() -> shown() instanceof TranslateFragment03 && text(main, text_show).equals("麻婆豆腐"));
        assertEquals("Mapo Tofu", text(main, recommend_text));
        click(main, store_icon); // collected in the row's pair
        waitToast("收藏成功");
        assertEquals("zh@en", JSON.parseArray(get("api.php?m=get.collectList&memberid=" + uid)).getJSONObject(0).getString("type"));
        click(main, back_last);
        waitUntil(() -> shown() instanceof TranslateFragment01 && rows(main) == 2);

        // The collect icon on a history row toggles: one click selects it, a second deselects it.
        row(main, history_listview, 0).findViewById(collect_icon_layout).performClick();
        waitUntil(() -> row(main, history_listview, 0).findViewById(collect_icon).isSelected());
        row(main, history_listview, 0).findViewById(collect_icon_layout).performClick();
        waitUntil(() -> !row(main, history_listview, 0).findViewById(collect_icon).isSelected());

        // A long press asks before deleting one row; clear_history asks before removing all of
        // them, after which the empty-history text shows again.
        row(main, history_listview, 0).performLongClick();
        confirm("是否删除当前记录");
        waitUntil(() -> rows(main) == 1);
        assertEquals("麻婆豆腐", text(main, history_listview, 0, the_name));
        click(main, clear_history);
        confirm("是否清空全部记录");
        waitUntil(() -> vis(main, no_data));
        assertEquals("暂无搜索历史记录", text(main, no_data));
    }

    private static void touch(View v, int action, float y) {
        // Only the action and y change; the x of 10 is fixed, and y carries the slide: a press at
        // 300 let go at 100 is a 200-pixel move upwards.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void speechIsHeardAndTranslated() {
        MainActivity main = main();
        View key = main.findViewById(key_button);
        touch(key, MotionEvent.ACTION_DOWN, 100);
        waitUntil(() -> vis(main, speak_activity)); // held past 0.6 s
        assertTrue(shown() instanceof TranslateFragment04);
        SpeechRecognizer sr = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recognizer is started with "vad" set to "touch".
        assertEquals("touch", shadowOf(sr).getLastRecognizerIntent().getStringExtra("vad"));
        touch(key, MotionEvent.ACTION_UP, 100);
        for (int error : new int[] {ERROR_NO_MATCH, ERROR_NETWORK}) {
            // The hint is hidden before each error so its visibility shows what that error did:
            // ERROR_NO_MATCH brings it back, ERROR_NETWORK does not.
            main.findViewById(you_cansay_layout).setVisibility(View.GONE);
            shadowOf(sr).triggerOnError(error);
            assertEquals(error != ERROR_NETWORK, vis(main, you_cansay_layout));
        }
        Bundle heard = new Bundle();
        heard.putStringArrayList(RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("宫保鸡丁")));
        shadowOf(sr).triggerOnResults(heard);
        assertEquals("宫保鸡丁", text(main, the_result_text));
        // Confirming returns to the main page's matches, with the heard words in the input and
        // searched.
        click(main, sure_translation);
        assertTrue(vis(main, main_activity));
        assertTrue(shown() instanceof TranslateFragment02);
        answered(main);
        assertEquals("宫保鸡丁", text(main, edit_input));
        assertEquals("Kung Pao Chicken", text(main, search_listview, 0, the_explans));

        // A press let go at once shows a short hint and does not open the speech page; 2000 ms of
        // main-looper time hides the hint again.
        touch(key, MotionEvent.ACTION_DOWN, 100); // a short press on the main page
        touch(key, MotionEvent.ACTION_UP, 100);
        assertTrue(vis(main, dialog_show));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(vis(main, dialog_show));
        assertFalse(vis(main, speak_activity));

        // Held long enough, the speech page opens; letting go 200 pixels higher cancels with 已取消,
        // and closing returns to the history page.
        touch(key, MotionEvent.ACTION_DOWN, 300);
        waitUntil(() -> vis(main, speak_activity));
        touch(key, MotionEvent.ACTION_UP, 100); // slid up
        assertEquals("已取消", lastToast());
        click(main, colse_current);
        assertFalse(vis(main, speak_activity));
        assertTrue(shown() instanceof TranslateFragment01);
    }

    /** Frame 1 shown, frame 2 shown, tab 1 selected, tab 2 selected, refreshes sent. */
    private static String tabs(Activity a, int[] refresh) {
        // The booleans and the refresh count are joined into one list string, so each tab state is
        // a single comparison.
        return Arrays.asList(vis(a, main_fl1), vis(a, main_fl2), a.findViewById(index_layout).isSelected(),
                a.findViewById(me_layout).isSelected(), refresh[0]).toString();
    }

    @Test
    public void tabsSwitchAndTwoBackPressesCloseEverything() throws Exception {
        MainActivity main = main();
        int[] refresh = count(main, "refresh");
        // Opening the me tab sends no "refresh"; coming back to the index tab sends one.
        click(main, me_layout);
        assertEquals("[false, true, false, true, 0]", tabs(main, refresh));
        click(main, index_layout);
        assertEquals("[true, false, true, false, 1]", tabs(main, refresh));

        SendFeedBack other = open(SendFeedBack.class);
        // A second back press within a short window finishes MainActivity and the separately
        // opened SendFeedBack too. The real 2.1 s sleep is past that window, so the next press
        // only asks again, and the one after it, still within the window, closes both.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次,退出程序", lastToast());
        Thread.sleep(2100);
        main.dispatchKeyEvent(back); // too late: asks again
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
