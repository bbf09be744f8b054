// Stand-in for ActiveAndroid's com.activeandroid.util.Log (renamed copy edu.external.activeandroid,
// not served by any registry): writes to android.util.Log.
package edu.external.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
