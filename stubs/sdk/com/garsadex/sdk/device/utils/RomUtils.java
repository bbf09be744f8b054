// Stand-in for the vendored VPN and sign-in SDK's device checks (com.garsadex.sdk.device.utils.RomUtils),
// which no registry serves.
package com.garsadex.sdk.device.utils;

import android.os.Build;

public class RomUtils {
    public static boolean checkVersionAboveAndroid10() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }
}
