// Stand-in for the vendored VPN and sign-in SDK's sandbox logger (obfuscated as
// com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b), which no registry serves: writes to android.util.Log.
package com.garsadex.sdk.sandbox.Garsadex_c;

import android.util.Log;

public class Garsadex_b {
    public static void Garsadex_c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void Garsadex_d(String tag, String msg) {
        Log.w(tag, msg);
    }
}
