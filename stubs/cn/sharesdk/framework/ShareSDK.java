// Stand-in for ShareSDK (cn.sharesdk.framework), the maker's share service, written from the app's
// callers, not the maker's code. Shares go through Android's own chooser (OnekeyShare), which needs
// no accounts or keys, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
        // nothing to set up: OnekeyShare hands each share to the system chooser
    }
}
