/*
 * Robolectric tests drive the me tab and the screens around it, one flow per test: each opens an
 * activity, clicks its views, lets the main looper run, and checks texts, toasts and the intents
 * it starts. Expected ad titles, links, config and agreement text are read from the same api.php
 * endpoints at check time, so the tests follow whatever data the server holds. Connectivity,
 * stored preferences and static fields of Bimp and ChangePersonMessage are changed by some tests;
 * the static ones are cleared before use or set back after, since they are not tied to any
 * activity.
 */
package com.elmedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmedex.android.ImageHandler.Bimp;
import com.elmedex.android.ImageHandler.ImageGridActivity;
import com.elmedex.android.ImageHandler.ImageItem;
import com.elmedex.android.activity.*;
import com.elmedex.android.adapter.*;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.BaseBean;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The me tab, about, feedback, the ad pages, the later launch, and the screens that nothing in the app opens yet. */
public class MeTabTest extends AppTest {

    /**
     * Title views of the me tab's three ad rows in ad order: once the ads load, entry i shows the
     * title of ad(i), as the tests check for 0, 1 and 2.
     */
    private static final int[] TITLES = {R.id.tv_caimake_myfragment, R.id.tv_myvi_myfragment, R.id.tv_takePhoto_myfragment};

    /**
     * The me tab lives inside MainActivity, so its views are looked up on the returned main
     * activity after the bottom entry is clicked.
     */
    private static MainActivity meTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.me_layout);
        return main;
    }

    /**
     * Fetches the cid 1 ad list anew on each call and returns entry i, so checks inside waitUntil
     * compare against the server's current data.
     */
    private static JSONObject ad(int i) {
        return JSON.parseArray(get("api.php?m=data.ad&cid=1")).getJSONObject(i);
    }

    @Test
    public void loggedOutMeTabAsksToLogInAndShowsTheAds() {
        MainActivity main = meTab();
        assertEquals("未登录", text(main, R.id.my_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_right_now).getVisibility());
        click(main, R.id.login_right_now);
        started(main, LoginActivity.class);
        // Each of these rows needs an account: without one it shows the not-logged-in toast and
        // starts LoginActivity instead of its own screen.
        for (int id : new int[] {R.id.my_collection, R.id.my_menu_layout, R.id.option_back}) {
            click(main, id);
            assertEquals("尚未登录账号", lastToast());
            started(main, LoginActivity.class);
        }

        // the banner: one slide an ad, each its image; the second ad (type 1) opens its link
        ViewGroup slider = (ViewGroup) main.findViewById(R.id.slider_widget);
        // The slider's second child is its page indicator; one filled mark of three means three
        // slides with the first showing.
        waitUntil(() -> "●○○".contentEquals(((TextView) slider.getChildAt(1)).getText()));
        ViewGroup page = (ViewGroup) slider.getChildAt(0);
        waitUntil(() -> ((ImageView) page.getChildAt(0)).getDrawable() != null);
        // After the timed advance the same image view stands for the second ad, type 1, so its
        // click starts an ACTION_VIEW intent whose data is that ad's http field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // on to the second slide
        page.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(ad(1).getString("http"), link.getDataString());

        // a type 1 row opens its url
        waitUntil(() -> text(main, TITLES[1]).equals(ad(1).getString("title")));
        click(main, R.id.rl_mymvi_myfragment);
        GuangGaoWbActivity web = follow(main, GuangGaoWbActivity.class);
        assertEquals(ad(1).getString("title"), text(web, R.id.title_name_text));
        // A type 1 ad page loads the ad's http link straight into its WebView, titled with the
        // ad's title.
        assertEquals(ad(1).getString("http"), shadowOf((WebView) web.findViewById(R.id.guanggao_wailian_webView)).getLastLoadedUrl());
    }

    @Test
    public void loggedInMeTabShowsSavedRowsThenPullReloads() {
        // signIn returns the account's uid, used below to change the profile on the server behind
        // the app's back.
        String uid = signIn("13800000801", "小八", "");
        // Ads saved by an earlier run: with no network the tab falls back to them, so row 0 shows
        // this title and description.
        BaseApplication.getInstance().getBaseSharePreference().saveMeFragmentH5(
                "[{\"adid\":\"7\",\"type\":\"1\",\"title\":\"上次的广告\",\"description\":\"上次的说明\",\"http\":\"http://www.sample-site.example/old.html\"}]");
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the pull; a null active network
        // makes the app show its unavailable toast.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = meTab();
        assertTrue(ShadowToast.showedToast("网络不可用"));
        assertEquals("小八", text(main, R.id.my_name));
        assertEquals("手机号 :13800000801", text(main, R.id.my_phone));
        ImageView avatar = (ImageView) main.findViewById(R.id.me_user_pic);
        // No profile was fetched, so the avatar keeps the default pic drawable.
        assertEquals(R.drawable.pic, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("上次的广告", text(main, TITLES[0]));
        assertEquals("上次的说明", text(main, R.id.tv_caiindro_myfragment));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The nickname and avatar change only on the server, so the new name can show only after
        // the tab reloads.
        post("api.php?m=my.saveInfo", "t", "1", "uid", uid, "avatar", "images/ad3.png", "nickname", "八号", "companyName", "");
        // A downward drag on the scroll view pulls to refresh, reloading profile and ads now that
        // the network is back.
        drag(main.findViewById(R.id.my_scrollView), 10, 300);
        waitUntil(() -> text(main, R.id.my_name).equals("八号") && text(main, TITLES[2]).equals(ad(2).getString("title")));
        assertEquals(ad(0).getString("title"), text(main, TITLES[0]));
        assertEquals(ad(0).getString("description"), text(main, R.id.tv_caiindro_myfragment));
        // The avatar loads after the text; once set from the server image it is no longer created
        // from R.drawable.pic.
        waitUntil(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.pic);
    }

    @Test
    public void adPageOfTypeZeroDialsTheNumberOfItsLink() {
        MainActivity main = meTab();
        waitUntil(() -> text(main, TITLES[2]).equals(ad(2).getString("title")));
        click(main, R.id.rl_takePhoto_myfragment);
        GuangGaoWbActivity page = follow(main, GuangGaoWbActivity.class);
        assertEquals(ad(2).getString("title"), text(page, R.id.title_name_text));
        WebView web = (WebView) page.findViewById(R.id.guanggao_wailian_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // A type 0 ad does not load its http link: the page loads the server's h5 page for the
        // ad's id with f=html.
        assertEquals("http://www.menuhub.example/index.php?m=h5&mid=15&id=" + ad(2).getString("adid") + "&f=html", url);
        // The same h5 page is fetched from index.php on and scanned for a tel: link; group 1 is
        // the whole tel: URI, group 2 its digits.
        Matcher tel = Pattern.compile("href=\"(tel:(\\d+))\"").matcher(get(url.substring(url.indexOf("index.php"))));
        assertTrue(tel.find());
        // The page's WebViewClient returns false for an http link so the WebView loads it itself,
        // and true for a tel: link, which it handles by asking to dial.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ad(1).getString("http"))); // loads in the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tel.group(1)));
        confirm("是否要拨打" + tel.group(2) + "咨询");
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel.group(2), call.getDataString());
    }

    @Test
    public void aboutChecksTheVersionAndShowsTheAgreement() {
        MainActivity main = meTab();
        click(main, R.id.about_layout);
        AboutActivity about = follow(main, AboutActivity.class);
        // The version line is a fixed label followed by SystemUtil.getVersion of the about screen.
        assertEquals("猫道版本 :v " + SystemUtil.getVersion(about), text(about, R.id.vison_msg));
        // The system config's androidVersion and androidUrl are the server's latest version and
        // its download address.
        JSONObject config = JSON.parseObject(get("api.php?m=data.config&type=system"));

        // the version the guide stored differs from the server's: offer the download
        click(about, R.id.check_current);
        confirm("检测到有新版本, 是否更新下载?");
        DownloadManager dm = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the update queues exactly one DownloadManager request, for androidUrl.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(config.getString("androidUrl"), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // the same version: nothing to update
        BaseApplication.getInstance().getBaseSharePreference().saveWelcomeVer(config.getString("androidVersion"));
        click(about, R.id.check_current);
        waitUntil(() -> text(about, R.id.the_version_message).equals("当前已是最新版本"));
        assertEquals(1, shadowOf(dm).getRequestCount());

        click(about, R.id.my_about_xieyi);
        UserAgreementActivity deal = follow(about, UserAgreementActivity.class);
        WebView web = (WebView) deal.findViewById(R.id.my_webView);
        // The agreement arrives through loadDataWithBaseURL once fetched; its data must be the
        // content field of data.contents.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(JSON.parseObject(get("api.php?m=data.contents")).getString("content"), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void feedbackRefusesEmptyTextAndConfirmsASentOne() {
        signIn("13800000802", "小八", "");
        MainActivity main = meTab();
        click(main, R.id.option_back);
        OpinionFeedback feedback = follow(main, OpinionFeedback.class);
        // An empty message is refused with a toast only: nothing starts and the screen stays open.
        click(feedback, R.id.my_feedback_send);
        waitToast("反馈内容不能为空");
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.my_feedback_content)).setText("希望加入韩文");
        click(feedback, R.id.my_feedback_send);
        // A sent message closes the screen with a thanks toast and opens SendFeedBack, whose
        // confirm button closes that too.
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        SendFeedBack sent = follow(feedback, SendFeedBack.class);
        click(sent, R.id.my_feedback_queren);
        assertTrue(sent.isFinishing());
    }

    @Test
    public void laterRunGoesFromTheSplashStraightToMain() {
        BaseApplication app = BaseApplication.getInstance();
        // Storing the running app version as the welcome version makes the splash finish and start
        // MainActivity without the guide.
        app.getBaseSharePreference().saveWelcomeVer(SystemUtil.getVersion(app));
        LaunchActivity launch = open(LaunchActivity.class);
        waitUntil(launch::isFinishing);
        follow(launch, MainActivity.class);
    }

    @Test
    public void menuPickingScreensOpenTheirNextScreens() {
        SelectMenuActivity menu = open(SelectMenuActivity.class);
        ListView rows = (ListView) menu.findViewById(R.id.the_selectmenu_list);
        // Both pickers list ten rows; tapping the fourth menu row starts SelectGreensName, and the
        // title image starts BuiltMenuActivity.
        assertEquals(10, rows.getChildCount());
        rows.getChildAt(3).performClick();
        SelectGreensName greens = follow(menu, SelectGreensName.class);
        click(menu, R.id.title_right_img);
        started(menu, BuiltMenuActivity.class);
        assertEquals(10, ((ListView) greens.findViewById(R.id.the_selectmenu_list)).getChildCount());
        click(greens, R.id.title_right_img);
        started(greens, CreatCategoryActivity.class);

        // Saving with no class picked toasts; picking row 2 marks only its small icon, checked
        // over all ten rows, and a second save shows no toast.
        LongClickMove move = open(LongClickMove.class);
        click(move, R.id.title_right_text);
        assertEquals("请选择一个品类", lastToast());
        ListView classes = (ListView) move.findViewById(R.id.the_allmenu_list);
        classes.performItemClick(classes.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 10; i++) {
            assertEquals(i == 2, classes.getChildAt(i).findViewById(R.id.the_small_icon).isSelected());
        }
        // Clears earlier toasts so lastToast is null unless the second save shows one.
        ShadowToast.reset();
        click(move, R.id.title_right_text);
        assertNull(lastToast());
        ViewGroup pull = (ViewGroup) move.findViewById(R.id.the_scroll_view);
        drag(pull, 10, 400);
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility()); // the pull's "refreshing" label is gone again
    }

    @Test
    public void designerRowsOfEachYesAdapterReportTheirTaps() throws Exception {
        // One default bean gives each adapter a single row at position 0.
        List<BaseBean> beans = List.of(new BaseBean());
        for (Class<?> c : List.of(YesAdapter.class, CopyOfYesAdapter.class, Copy_6_of_YesAdapter.class,
                Copy_7_of_YesAdapter.class, Copy_8_of_YesAdapter.class, Copy_9_of_YesAdapter.class)) {
            // Each adapter is built through its List constructor, and its nested OnMyClickListener
            // is implemented by a Proxy recording method name plus first argument, so a tap on
            // position 0 records onClickItem0.
            BaseAdapter adapter = (BaseAdapter) c.getConstructor(List.class).newInstance(beans);
            Class<?> type = Class.forName(c.getName() + "$OnMyClickListener");
            List<String> calls = new ArrayList<>();
            c.getMethod("setOnMyClickListener", type).invoke(adapter, Proxy.newProxyInstance(type.getClassLoader(),
                    new Class<?>[] {type}, (proxy, method, args) -> calls.add(method.getName() + args[0])));
            View row = adapter.getView(0, null, new FrameLayout(BaseApplication.getInstance()));
            row.performClick();
            row.findViewById(R.id.ll_designer_zan).performClick();
            row.findViewById(R.id.ll_designer_collect).performClick();
            // Row click, like and collect must reach onClickItem, onLike and onCollect in that
            // order with position 0; the class name labels a failing adapter.
            assertEquals(c.getSimpleName(), "[onClickItem0, onLike0, onCollect0]", calls.toString());
        }
    }

    @Test
    public void aClosedMeTabNoLongerTakesTheRefreshBroadcast() {
        signIn("13800000803", "小九", "");
        // The controller is kept so the activity can go through pause, stop and destroy after the
        // me tab opened.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.me_layout);
        main.pause().stop().destroy();
        // The refresh broadcast is sent after destroy; the test has no assertion and passes when
        // delivering it while the looper runs throws nothing.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("refresh"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageGridPicksUpToBimpSize() {
        // Bimp's static lists keep picks across activities, so they are emptied before counting.
        Bimp.drr.clear();
        Bimp.drr2.clear();
        ArrayList<ImageItem> items = new ArrayList<>();
        // i runs from 0 to Bimp.size inclusive, one item more than the grid lets pick, so the last
        // click must be refused.
        for (int i = 0; i <= Bimp.size; i++) {
            ImageItem item = new ImageItem();
            item.imagePath = "/sdcard/DCIM/p" + i + ".jpg";
            items.add(item);
        }
        ImageGridActivity grid = open(ImageGridActivity.class, new Intent(BaseApplication.getInstance(), ImageGridActivity.class)
                .putExtra("album", "相机").putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, items));
        assertEquals("相机", text(grid, R.id.activity_image_grid_textView_title));
        ViewGroup cells = (ViewGroup) grid.findViewById(R.id.gridview);
        for (int i = 0; i <= Bimp.size; i++) {
            cells.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra click toasts the limit; the done button counts Bimp.size picks and, clicked,
        // puts those paths in Bimp.drr without the last item's, sets result code 23 and finishes.
        assertEquals("最多选择" + Bimp.size + "张图片", lastToast());
        assertEquals("完成(" + Bimp.size + ")", text(grid, R.id.bt));
        click(grid, R.id.bt);
        assertEquals(Bimp.size, Bimp.drr.size());
        assertFalse(Bimp.drr.contains(items.get(Bimp.size).imagePath));
        assertEquals(23, shadowOf(grid).getResultCode());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void speakAndChangeMessage() {
        SpeakActivity speak = open(SpeakActivity.class);
        // A short drag on the speak icon counts as pressing it: the recording layout shows and the
        // tip layout hides.
        drag(speak.findViewById(R.id.press_speak_icon), 5, 5);
        assertEquals(View.VISIBLE, speak.findViewById(R.id.the_show_layout).getVisibility());
        assertEquals(View.GONE, speak.findViewById(R.id.the_tishi_layout).getVisibility());
        assertEquals("请说中文", text(speak, R.id.the_bottom_hint));

        String[] hints = {"请填写您喜欢的昵称", "请填写您公司的名称"};
        // ChangePersonMessage reads the static flag: 1 edits the nickname, 2 the company, each
        // with its hint; saving sets result code 111 times the flag (111 or 222) and returns the
        // text in the text extra.
        for (int flag = 1; flag <= 2; flag++) {
            ChangePersonMessage.flag = flag;
            ChangePersonMessage change = open(ChangePersonMessage.class);
            EditText field = (EditText) change.findViewById(R.id.my_company);
            assertEquals(hints[flag - 1], field.getHint().toString());
            field.setText("新的名称" + flag);
            click(change, R.id.my_company_save);
            assertEquals(111 * flag, shadowOf(change).getResultCode());
            assertEquals("新的名称" + flag, shadowOf(change).getResultIntent().getStringExtra("text"));
        }
        // The flag is static, so it is set back to 0 for later tests.
        ChangePersonMessage.flag = 0;
    }
}
