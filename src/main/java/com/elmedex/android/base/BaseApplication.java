/*
 * Application subclass that holds shared objects for the whole process. onCreate stores the
 * instance in a static field and initializes the image loader with the default configuration.
 * Shared display options and a BaseSharePreferences object are reached through getters. The user
 * getters and remove methods read and clear stored login data through that preferences object.
 * getInstance returns null until onCreate has run.
 */
package com.elmedex.android.base;

import android.app.Application;
import android.graphics.Bitmap;

import com.elmedex.android.fanyi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private BaseSharePreferences mBaseSharePreference;
    private ImageLoader imageloader = ImageLoader.getInstance() ;
    /**
     * Shows the logo drawable while loading, for an empty URI and on failure. Caches in memory and
     * on disk, and decodes to RGB_565, which is two bytes per pixel and has no alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo).showStubImage(
                        R.drawable.logo).showImageForEmptyUri(
                        R.drawable.logo).showImageOnFail(R.drawable.logo)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the loader is initialized, and both happen before components
        // that call getInstance().getImageLoader() can run.
        instance = this;

        // 使用默认配置初始化ImageLoader
        imageloader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /** Gets the Share Preference object. */
    // CONSTRUCT SHARE PREFERENCE
    public BaseSharePreferences getBaseSharePreference() {
        // Created on first use and bound to this application context. Later calls return the same
        // object.
        if (mBaseSharePreference == null) {
            synchronized ("synchronized") {
                mBaseSharePreference = new BaseSharePreferences();
                mBaseSharePreference.init(this);
            }
        }
        return mBaseSharePreference;
    }

    public ImageLoader getImageLoader(){
        return imageloader ;
    }
    public DisplayImageOptions getOptions(){
        return options ;
    }

    public String getLoginUserId() {
        // Returns the empty string when no id has been saved, because readUserId defaults to "".
        return getBaseSharePreference().readUserId();
    }

    //登录人名字
    public String getUsername() {return getBaseSharePreference().readUsername(); }

    //登录密码的SHA-256摘要
    public String getPassword() {return getBaseSharePreference().readPassword();}

    //删除密码
    public void removePassword() {getInstance().getBaseSharePreference().savePassword("");}

    //删除头像地址
    public void removePic() {getInstance().getBaseSharePreference().saveUserPic("");}

    //删除名字
    public void removeUsername() {getInstance().getBaseSharePreference().saveUsername("");}

    //删除id
    public void removeUserid() {getInstance().getBaseSharePreference().saveUserId("");}

    //删除手机号
    public void removePhone() {getInstance().getBaseSharePreference().saveUserPhone("");}

    /**
     * Clears each user field by saving an empty string. savePassword stores "" as is instead of
     * hashing it. Each save commits on its own, so this makes six separate writes.
     */
    public void removeUserAllinfomation(){
        removeUserid();
        removePic();
        removePhone();
        removeUsername();
        removePassword();
        getBaseSharePreference().saveCompany("");
    }

}
