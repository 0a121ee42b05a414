// Stand-in for ShareSDK (cn.sharesdk.framework), the maker's share service, written from the app's
// callers, not the maker's code. Shares go through Android's own chooser (OnekeyShare), which needs
// no accounts or keys, so setting up keeps just the application context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context sContext;

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }
}
