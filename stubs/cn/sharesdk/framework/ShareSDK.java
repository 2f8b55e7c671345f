/* Stand-in for ShareSDK: the app only starts and stops it, and shares nothing. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Empty here, whereas ShareSDK's initSDK prepares the SDK for sharing.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
