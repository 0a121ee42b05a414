/*
 * Holds the server base address and the relative paths of the actions the app calls. Most paths
 * are api.php queries that pick an action with the m parameter. A few point to index.php h5 pages
 * or to an upload script under kindeditor. All are compile-time string constants and are meant to
 * be appended to BaseUrl.
 */
package com.elmedex.android.base;

public class BaseParams {

    public static final String SendCode = "api.php?m=login.send_pcode";
    public static final String Register = "api.php?m=login.register";
    public static final String Login = "api.php?m=login";
    public static final String AppVision = "api.php?m=data.config";
    /**
     * Ends in a slash, so the relative paths below can be concatenated directly without adding a
     * separator.
     */
    public static final String BaseUrl = "http://www.translate.example/";
    public static final String StaticApp = "api.php?m=data.contents";
    /**
     * Unlike the api.php actions, this path targets an upload script with a mode query parameter.
     */
    public static final String UpFile = "kindeditor/php/uploadApi.php?mode=1";
    public static final String FeedBack = "api.php?m=add.feedback";
    public static final String ForgetPassword = "api.php?m=login.forgetPassword";
    public static final String AddChange = "api.php?m=add.replenish";
    public static final String ChangeMyMessage = "api.php?m=my.saveInfo";
    public static final String WordDetail = "api.php?m=get.wordsDetail";
    public static final String GetBaike = "api.php?m=get.baikeWord";
    public static final String CollectChange = "api.php?m=user.wordCollect";
    public static final String getTransData = "api.php?m=get.search";//翻译
    public static final String SearchHisto = "";//翻译历史
    public static final String basicInfo = "api.php?m=my.basicInfo";//用户信息
    public static final String collectList = "api.php?m=get.collectList";
    public static final String delHistory = "api.php?m=user.delHistory";
    /**
     * Same path as ForgetPassword, so changing and resetting a password hit one server action.
     */
    public static final String changePwd = "api.php?m=login.forgetPassword";


    public static final String getHistory = "api.php?m=get.history";
    public static final String getAda = "api.php?m=data.ad";

    public static final String menusClassList="api.php?m=get.menusClassList";
    public static final String AddEditLeibie ="api.php?m=add.menusclass";
    public static final String AddEditMenu ="api.php?m=add.menus";
    public static final String delMenusClass="api.php?m=user.delMenusClass";
    public static final String menusList="api.php?m=get.menusList";
    /**
     * These index.php h5 paths lead to web pages rather than api.php actions.
     */
    public static final String share="index.php?m=h5.share";

    public static final String menusWords="api.php?m=get.menusWords";

    public static final String addMenusWords="api.php?m=add.menusWords";
    public static final String delMenus="api.php?m=user.delMenus";
    public static final String delMenusWords="api.php?m=user.delMenusWords";

    public static final String words="index.php?m=h5.words";

    public static final String wannengH5 ="index.php?m=h5";
}
