// Stand-in for the Umeng push OPPO vendor channel (org.android.agoo.oppo, not served by any
// registry): only the member the app calls. There is no vendor push service here, so it does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
