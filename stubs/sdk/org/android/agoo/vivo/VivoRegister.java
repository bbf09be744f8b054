// Stand-in for the Umeng push vivo vendor channel (org.android.agoo.vivo, not served by any
// registry): only the member the app calls. There is no vendor push service here, so it does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
