// Stand-in for the Umeng push Meizu vendor channel's receiver (org.android.agoo.mezu, not served by
// any registry), which the app's com.lz.um.MfrMzMessageReceiver extends. No Meizu push service sends
// to it here, so a broadcast it receives is ignored.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
