// Stand-in for the Umeng push Xiaomi vendor channel (org.android.agoo.xiaomi, not served by any
// registry): only the member the app calls. There is no vendor push service here, so it does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
