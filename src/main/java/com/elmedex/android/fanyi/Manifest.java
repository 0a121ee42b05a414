/*
 * Holds the custom message permission name as a string constant.
 */
package com.elmedex.android.fanyi;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.elmedex.yixiuge.permission.JPUSH_MESSAGE";
    }
}
