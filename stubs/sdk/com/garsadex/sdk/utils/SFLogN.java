// Stand-in for the vendored VPN and sign-in SDK's logger (com.garsadex.sdk.utils.SFLogN), which no
// registry serves: writes to android.util.Log; the second text of warn2/error2 is the reason.
package com.garsadex.sdk.utils;

import android.util.Log;

public class SFLogN {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn2(String tag, String msg, String reason) {
        Log.w(tag, msg + " " + reason);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error2(String tag, String msg, String reason) {
        Log.e(tag, msg + " " + reason);
    }

    public static void error2(String tag, String msg, String reason, Throwable t) {
        Log.e(tag, msg + " " + reason, t);
    }
}
