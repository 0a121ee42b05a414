/*
 * Robolectric tests that drive the account screens end to end, checking toasts, views, stored
 * preferences and the server's own API answers. Each test uses a different phone number, so its
 * server-side account does not clash with another test's. The tests expect an account made by
 * signIn to accept the password 123456, and several start logged in through it; the others first
 * clear local login data with removeUserAllinfomation.
 */
package com.elmedex.android;

import static com.elmedex.android.fanyi.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmedex.android.ImageHandler.PImageGridActivity;
import com.elmedex.android.ImageHandler.TestPicActivity;
import com.elmedex.android.activity.ChangePasswordActivity;
import com.elmedex.android.activity.FindBackPassword;
import com.elmedex.android.activity.LoginActivity;
import com.elmedex.android.activity.MainActivity;
import com.elmedex.android.activity.PersonalMessage;
import com.elmedex.android.activity.RegisterActivity;
import com.elmedex.android.activity.UserAgreementActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseSharePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/** The account jobs: register, log in, recover and change the password, personal details, log out. */
public class AccountTest extends AppTest {

    /**
     * The no_data hint tells whether the main screen loaded logged out (NO_HISTORY) or logged in
     * with no history (EMPTY_HISTORY).
     */
    private static final String NO_HISTORY = "尚未登录,无法获取历史记录", EMPTY_HISTORY = "暂无搜索历史记录";

    private static BaseSharePreferences prefs() {
        return BaseApplication.getInstance().getBaseSharePreference();
    }

    /** MainActivity on the me tab, once the history hint shows this. */
    private static MainActivity meTab(String hint) {
        MainActivity main = open(MainActivity.class);
        // Waiting for the expected hint ensures the main screen has loaded its user state before
        // the me tab is opened.
        waitUntil(() -> main.findViewById(no_data) != null && hint.equals(text(main, no_data)));
        click(main, me_layout);
        return main;
    }

    /** Types each value in its field (id, value...), then clicks the button. */
    private static void send(Activity a, int button, Object... fields) {
        // fields alternate id and value, so the step is 2: send(a, b, you_phone, "x",
        // you_password, "y") fills two fields; an odd count fails on fields[i + 1]. Fields not
        // named keep their earlier text.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        click(a, button);
    }

    private static JSONObject info(String uid) {
        // Reads the profile straight from the API, independent of what the app stored.
        return JSON.parseObject(get("api.php?m=my.basicInfo&uid=" + uid));
    }

    private static boolean logsIn(String phone, String password) {
        // errno "0" is treated as a successful login.
        return "0".equals(post("api.php?m=login", "username", phone, "password", password).getString("errno"));
    }

    private static PersonalMessage personal(MainActivity main) {
        click(main, myPerson_message);
        return follow(main, PersonalMessage.class);
    }

    @Test
    public void registerShowsThePhoneOnTheMeTab() {
        MainActivity main = meTab(NO_HISTORY);
        // Logged out, the name area shows 未登录.
        assertEquals("未登录", text(main, my_name));
        click(main, login_right_now);
        LoginActivity login = follow(main, LoginActivity.class);
        click(login, register);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        click(reg, textView_agreement);
        follow(reg, UserAgreementActivity.class);

        View getCode = reg.findViewById(getCode_button);
        ((EditText) reg.findViewById(you_phone)).setText("1370505000");
        // Ten digits fail the phone check, so no code is requested and the button stays enabled.
        getCode.performClick();
        assertEquals("手机号格式错误!", lastToast());
        assertTrue(reg.findViewById(you_phone).getAnimation() != null); // it shakes
        assertTrue(getCode.isEnabled());
        String phone = "13705050001";
        send(reg, getCode_button, you_phone, phone);
        // A valid number disables the button while the code is on its way.
        assertFalse(getCode.isEnabled());
        waitUntil(() -> ShadowToast.showedToast("验证码已发送"));
        String code = lastToast(); // the screen shows the code it was sent

        // refused, nothing sent (the registration below would meet 该手机号已注册)
        send(reg, complete_register, you_code, code.equals("000000") ? "111111" : "000000", you_password, "abc123");
        // The code sent here differs from the real one: 000000, or 111111 if 000000 is the real
        // code, so the server refuses it.
        assertEquals("验证码错误,请重新输入", lastToast());
        CheckBox agree = (CheckBox) reg.findViewById(register_agree);
        // The code and password are now valid, so the unchecked agreement alone blocks
        // registration.
        agree.setChecked(false);
        send(reg, complete_register, you_code, code);
        assertEquals("您没有同意用户协议！", lastToast());
        agree.setChecked(true);
        // With the agreement checked and the code still correct, only the short password is
        // refused.
        send(reg, complete_register, you_password, "abc");
        assertEquals("请输入6-20位数字或字母！", lastToast());

        send(reg, complete_register, you_password, "abc123");
        // Success closes the register screen and opens MainActivity.
        waitUntil(reg::isFinishing);
        started(reg, MainActivity.class);
        assertEquals(phone, prefs().readUserPhone());
        // The stored uid must match the one the login API returns for the new account.
        assertEquals(post("api.php?m=login", "username", phone, "password", "abc123").getString("uid"), prefs().readUserId());
        waitUntil(() -> text(main, my_name).equals(phone));
        assertEquals("手机号 :" + phone, text(main, my_phone));

        // Requesting a code again for the same number on a fresh screen is refused.
        send(open(RegisterActivity.class), getCode_button, you_phone, phone);
        waitUntil(() -> ShadowToast.showedToast("该手机号已注册"));
    }

    @Test
    public void logInStoresTheUserAndRefreshesTheTabs() {
        String phone = "13705050011";
        String uid = signIn(phone, "小李", "好味餐厅");
        // Clears the local login while the server account remains, so the app starts logged out.
        BaseApplication.getInstance().removeUserAllinfomation();
        post("api.php?m=my.saveInfo", "t", "1", "uid", uid, "avatar", "uploads/li.png");
        MainActivity main = meTab(NO_HISTORY);
        click(main, login_right_now);
        LoginActivity login = follow(main, LoginActivity.class);

        EditText password = (EditText) login.findViewById(you_password);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // hold the eye, let go
            // ACTION_DOWN expects plain text, and ACTION_UP expects the password mask back.
            login.findViewById(password_visable).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
            assertEquals(action == MotionEvent.ACTION_UP, password.getTransformationMethod() instanceof PasswordTransformationMethod);
        }

        // The first digit 2 fails the phone check before the password is looked at.
        send(login, text_login, you_phone, "2370505001", you_password, "123456");
        assertEquals("手机号码错误,请重新输入!", lastToast());
        send(login, text_login, you_phone, phone, you_password, "12");
        assertEquals("请输入6-20位数字或字母！", lastToast());
        // A well-formed but wrong password gets as far as the server.
        send(login, text_login, you_password, "654321");
        waitToast("用户名或密码错误");

        send(login, text_login, you_password, "123456");
        waitUntil(login::isFinishing);
        started(login, MainActivity.class);
        // All six stored values are joined with "/" into one assertion, so a failure shows them
        // together.
        BaseSharePreferences p = prefs();
        // the password only as its SHA-256 digest
        assertEquals(uid + "/小李/uploads/li.png/8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92/" + phone + "/好味餐厅", p.readUserId() + "/" + p.readUsername()
                + "/" + p.readUserPic() + "/" + p.readPassword() + "/" + p.readUserPhone() + "/" + p.readCompany());
        waitUntil(() -> text(main, my_name).equals("小李"));
        // After login the history tab changes from the logged-out hint to the empty one.
        waitUntil(() -> text(main, no_data).equals(EMPTY_HISTORY));
    }

    @Test
    public void recoverThePasswordThenLogInWithIt() throws Exception {
        String phone = "13705050021";
        signIn(phone, "小周", "");
        BaseApplication.getInstance().removeUserAllinfomation();
        LoginActivity login = open(LoginActivity.class);
        click(login, forgetpassword);
        // A number that none of these tests registers.
        send(follow(login, FindBackPassword.class), getCode_button, you_phone, "13705050029");
        waitToast("该手机号尚未注册");

        FindBackPassword find = open(FindBackPassword.class);
        send(find, getCode_button, you_phone, phone);
        waitToast("验证码已发送");
        // Reads the screen's private code field through reflection; send casts the value back to a
        // String.
        Field sms = FindBackPassword.class.getDeclaredField("code"); // what the SMS brings
        sms.setAccessible(true);
        send(find, complete_register, you_code, sms.get(find), you_password, "newpass1");
        waitUntil(find::isFinishing);
        assertEquals("密码已重置，请重新登录", lastToast());

        LoginActivity back = follow(find, LoginActivity.class);
        // After the reset, the old password is refused.
        send(back, text_login, you_phone, phone, you_password, "123456");
        waitToast("用户名或密码错误");
        send(back, text_login, you_password, "newpass1");
        waitUntil(back::isFinishing);
        assertEquals("166af21bb96dd16cd7490c1028ea88f295874bab2407811243bf9800b5c67da6", prefs().readPassword()); // SHA-256 of newpass1
    }

    @Test
    public void changeThePassword() {
        String phone = "13705050031";
        signIn(phone, "小张", "");
        PersonalMessage pm = personal(meTab(EMPTY_HISTORY));
        click(pm, my_information_changepwd);
        ChangePasswordActivity cp = follow(pm, ChangePasswordActivity.class);

        // Checks run in this order: old password empty, new password format, confirmation
        // mismatch, then the server's check of the old password.
        click(cp, submit_alter_pwd);
        assertEquals("旧密码不能为空!", lastToast());
        send(cp, submit_alter_pwd, old_password_edit, "999999", new_password_edit, "12");
        assertEquals("请输入6-20位数字或字母！", lastToast());
        send(cp, submit_alter_pwd, new_password_edit, "abcdef1", new_password_edit2, "abcdef2");
        assertEquals("两次密码不一致！", lastToast());
        // Every check on the device passes, so 999999 reaches the server and is refused there.
        send(cp, submit_alter_pwd, new_password_edit2, "abcdef1");
        waitToast("原密码错误");

        send(cp, submit_alter_pwd, old_password_edit, "123456");
        waitUntil(cp::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // The server accepts the new password and refuses the old one.
        assertTrue(logsIn(phone, "abcdef1"));
        assertFalse(logsIn(phone, "123456"));
    }

    @Test
    public void editTheNicknameAndCompany() {
        String uid = signIn("13705050041", "老王", "好味餐厅");
        PersonalMessage pm = personal(meTab(EMPTY_HISTORY));
        waitUntil(() -> text(pm, my_nickname_text).equals("老王"));
        assertEquals("13705050041 好味餐厅", text(pm, my_information_tel) + " " + text(pm, my_information_company_text));

        // Both rows open the same dialog layout, set_nickname with set_nickname_sure, so one loop
        // tests both.
        int[] rows = {my_information_nickname, my_information_company_name};
        String[] refusals = {"昵称不能为空", "名称不能为空"}, values = {"王老板", "王记餐厅"};
        for (int i = 0; i < 2; i++) {
            click(pm, rows[i]);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Confirming an empty field is refused and the dialog stays open.
            d.findViewById(set_nickname_sure).performClick();
            assertEquals(refusals[i], lastToast());
            assertTrue(d.isShowing());
            ((EditText) d.findViewById(set_nickname)).setText(values[i]);
            d.findViewById(set_nickname_sure).performClick();
            assertFalse(d.isShowing());
            waitToast("保存成功");
        }
        assertEquals("王老板/王记餐厅", prefs().readUsername() + "/" + prefs().readCompany());
        // The server must hold the same two values as the preferences.
        assertEquals("王老板/王记餐厅", info(uid).getString("nickname") + "/" + info(uid).getString("companyName"));
    }

    /** A picture as the gallery or the camera leaves it. */
    private static void picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 250×250 PNG is enough for the album, camera and crop steps.
            Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Answers the crop intent as the device does; returns the avatar once saved. */
    private static String crop(PersonalMessage pm, Uri picked, String uid, String before) {
        // Picking or shooting a photo must lead to a crop request on exactly that image.
        Intent crop = shadowOf(pm).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the "data" extra and must be shown as is.
        shadowOf(pm).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) ((ImageView) pm.findViewById(my_information_head_image)).getDrawable()).getBitmap());
        // Waits until the server's avatar differs from before and the stored one matches it,
        // meaning the upload finished.
        waitUntil(() -> !info(uid).getString("avatar").equals(before) && prefs().readUserPic().equals(info(uid).getString("avatar")));
        return prefs().readUserPic();
    }

    private static IntentForResult popup(PersonalMessage pm, int item) {
        click(pm, my_information_head_image);
        // The avatar tap opens a popup window, and the test taps one of its items.
        shadowOf(pm.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return shadowOf(pm).getNextStartedActivityForResult();
    }

    @Test
    public void avatarFromTheAlbumOrTheCamera() throws IOException {
        String uid = signIn("13705050051", "小赵", "");
        MainActivity main = meTab(EMPTY_HISTORY);
        PersonalMessage pm = personal(main);
        waitUntil(() -> text(pm, my_nickname_text).equals("小赵"));
        // Inserts a gallery row so the album lists a DCIM bucket holding one photo.
        ContentValues v = new ContentValues(); // a photo in the device's gallery
        v.put(Media.DISPLAY_NAME, "dish.png");
        v.put(Media.RELATIVE_PATH, "DCIM/Camera/");
        Uri row = pm.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        // The DATA column gives the file path the test then writes the picture to.
        Cursor c = pm.getContentResolver().query(row, new String[] {Media.DATA}, null, null, null);
        c.moveToFirst();
        File pic = new File(c.getString(0));
        c.close();
        picture(pic);

        IntentForResult toAlbum = popup(pm, item_popupwindows_Photo);
        TestPicActivity album = open(TestPicActivity.class, toAlbum.intent);
        GridView buckets = (GridView) album.findViewById(gridview);
        View bucket = buckets.getAdapter().getView(0, null, buckets);
        assertEquals("DCIM", text(bucket, name));
        buckets.performItemClick(bucket, 0, 0);
        IntentForResult toGrid = shadowOf(album).getNextStartedActivityForResult();
        PImageGridActivity grid = open(PImageGridActivity.class, toGrid.intent);
        GridView pics = (GridView) grid.findViewById(gridview);
        pics.getAdapter().getView(0, null, pics).performClick();
        // Results go back up the chain: from grid to album, then from album to the personal
        // screen.
        shadowOf(album).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(pm).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The account starts with an empty avatar, so any saved value counts as a change.
        String first = crop(pm, Uri.fromFile(pic), uid, "");
        // Saving the avatar leaves the stored nickname as it was.
        assertEquals("小赵", prefs().readUsername());

        IntentForResult camera = popup(pm, item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is where the camera is asked to write, so the test puts the picture there.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(shot.getPath()));
        // The camera returns no intent, so the screen must crop from the uri it chose itself.
        shadowOf(pm).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The second upload must replace the first avatar.
        crop(pm, shot, uid, first);

        ImageView me = (ImageView) main.findViewById(me_user_pic);
        Object before = me.getDrawable();
        click(pm, ll_title_left_textViewbac);
        // Going back to the main screen must replace the me tab's picture with the one loaded from
        // the server.
        waitUntil(() -> me.getDrawable() != before); // the uploaded picture, from the server
    }

    @Test
    public void logOutClearsTheUserAndTheTabs() {
        signIn("13705050061", "小孙", "孙记");
        MainActivity main = meTab(EMPTY_HISTORY);
        assertEquals("小孙", text(main, my_name));
        PersonalMessage pm = personal(main);
        click(pm, my_information_tuichu);
        BaseSharePreferences p = prefs();
        // Concatenating all six gives "" only if every value is an empty string; a null would show
        // up as "null".
        assertEquals("", p.readUserId() + p.readUsername() + p.readUserPic() + p.readPassword() + p.readUserPhone() + p.readCompany());
        started(pm, MainActivity.class);
        waitUntil(() -> text(main, my_name).equals("未登录"));
        // Logged out again, the history tab shows NO_HISTORY.
        assertEquals(NO_HISTORY, text(main, no_data));
    }
}
