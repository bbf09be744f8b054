// Stand-in for the Umeng push Meizu vendor channel (org.android.agoo.mezu, not served by any
// registry): only the member the app calls. There is no vendor push service here, so it does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
