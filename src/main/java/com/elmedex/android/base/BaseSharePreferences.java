/*
 * Stores app and user settings as strings in one private SharedPreferences file named BASE_PF,
 * with a save and read pair for each key. init must be called before any other method, because the
 * preferences field stays null until then. Every save edits one key and calls commit. Read
 * defaults differ by key: "0" for the two flags and the welcome version, fixed language labels for
 * Front and Back, and "" for the rest. Passwords are stored only after being passed through
 * MD5Util.toSHA256.
 */
package com.elmedex.android.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmedex.android.utils.MD5Util;

/**
 * SharePreferences文件存储类
 */
public class BaseSharePreferences {
    private static final String DATABASE_NAME = "BASE_PF";

    private static final String WELCOME_VERSION="WELCOME_VERSION";//引导页版本
    private static final String PIC="PIC";//头像
    private static final String USERNAME="USERNAME";//用户名字
    private static final String USERID="USERID";//用户id
    /**
     * This key string is lower case, unlike the others, so it must be kept exactly as is for
     * values already saved on devices to be found.
     */
    private static final String PASSWORD="password";//用户密码
    private static final String UserPhone="UserPhone";//用户手机号
    private static final String SpeakWords="SpeakWords";//用户输入的翻译
    private static final String Front="Front";//翻译前半部分
    private static final String Back="Back";//翻译后半部分
    private static final String Company="Company";//用户所在的企业

    private static final String MeFragmentH5="MeFragmentH5";//MeFragmentH5
    private static final String isCaiPin="CAIPIN";
    private static final String isShouCang="SHOUCANG";


    private SharedPreferences sharedPreferences;

    /**
     * MODE_PRIVATE makes the file readable only by this app. Calling init again swaps in the same
     * named file.
     */
    public void init(Context context) {
        this.sharedPreferences = context.getSharedPreferences(
                DATABASE_NAME, Context.MODE_PRIVATE);
    }

    //菜品
    public void saveIsCaiPin(String iscaipin) {
        // commit writes to disk synchronously on the calling thread. Its boolean result is ignored
        // here and in every other save method.
        this.sharedPreferences.edit().putString(isCaiPin, iscaipin).commit();
    }
    public String readIsCaiPin () {
        // Returns "0" until a value has been saved.
        return this.sharedPreferences.getString(isCaiPin, "0");
    }

    //收藏
    public void saveIsShouCang(String isshoucang) {
        this.sharedPreferences.edit().putString(isShouCang, isshoucang).commit();
    }
    public String readIsShouCang () {
        return this.sharedPreferences.getString(isShouCang, "0");
    }

    //引导页版本
    public void saveWelcomeVer(String version) {
        this.sharedPreferences.edit().putString(WELCOME_VERSION, version).commit();
    }
    public String readWelcomeVer () {
        // The default "0" stands for no welcome version saved yet.
        return this.sharedPreferences.getString(WELCOME_VERSION, "0");
    }

    //头像
    public void saveUserPic(String pic) {
        this.sharedPreferences.edit().putString(PIC, pic).commit();
    }
    public String readUserPic () {
        return this.sharedPreferences.getString(PIC, "");
    }

    //用户名字
    public void saveUsername(String username) {
        this.sharedPreferences.edit().putString(USERNAME, username).commit();
    }
    public String readUsername () {
        return this.sharedPreferences.getString(USERNAME, "");
    }

    //用户ID
    public void saveUserId(String userid) {
        this.sharedPreferences.edit().putString(USERID, userid).commit();
    }
    public String readUserId () {
        return this.sharedPreferences.getString(USERID, "");
    }

    //用户密码: 只存SHA-256摘要, 不存明文
    public void savePassword(String password) {
        // An empty string is stored as is, so clearing the password leaves "" rather than a digest
        // of the empty string. Any other input is stored only as the value returned by
        // MD5Util.toSHA256.
        this.sharedPreferences.edit().putString(PASSWORD, "".equals(password) ? "" : MD5Util.toSHA256(password)).commit();
    }
    public String readPassword () {
        // Returns the stored digest or "", never the password as typed. To compare, the same
        // digest must be computed first.
        return this.sharedPreferences.getString(PASSWORD, "");
    }

    //用户手机号
    public void saveUserPhone(String phone) {
        this.sharedPreferences.edit().putString(UserPhone, phone).commit();
    }
    public String readUserPhone () {
        return this.sharedPreferences.getString(UserPhone, "");
    }

    //前排
    public void saveFront(String front) {
        this.sharedPreferences.edit().putString(Front, front).commit();
    }
    public String readFront () {
        // Defaults to the Chinese label when nothing has been saved.
        return this.sharedPreferences.getString(Front, "中文");
    }

    //后排
    public void saveBack(String back) {
        this.sharedPreferences.edit().putString(Back, back).commit();
    }
    public String readBack () {
        // Defaults to the English label when nothing has been saved.
        return this.sharedPreferences.getString(Back, "英文");
    }

    //SpeakWords
    public void saveSpeakWords(String speakWords) {
        this.sharedPreferences.edit().putString(SpeakWords, speakWords).commit();
    }
    public String readSpeakWords () {
        return this.sharedPreferences.getString(SpeakWords, "");
    }

    //Company
    public void saveCompany(String company) {
        this.sharedPreferences.edit().putString(Company, company).commit();
    }
    public String readCompany () {
        return this.sharedPreferences.getString(Company, "");
    }

    //MeFragmentH5
    public void saveMeFragmentH5(String meFragmentH5) {
        this.sharedPreferences.edit().putString(MeFragmentH5, meFragmentH5).commit();
    }
    public String readMeFragmentH5 () {
        return this.sharedPreferences.getString(MeFragmentH5, "");
    }


}
