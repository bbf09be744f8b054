/*
 * Starts both media scans with one shared handler and formats video durations for the grid. The
 * two scanners run on separate threads, so their messages, what 1 for images and 2 for videos, can
 * arrive in either order.
 */
package edu.lanmerex.component.album;

import android.content.Context;
import android.os.Handler;

public class LzScanAlbumUtils {
    public static void scanAll(Context context, Handler handler) {
        LzImagesScanner.scan(context,handler);
        LzVideosScanner.scan(context,handler);
    }

    /**
     * Formats milliseconds as "时长 mm:ss". Example: 65600 ms becomes 66 s, shown as "时长 01:06".
     * Durations of an hour or more are shown as h:mm:ss, e.g. "时长 1:15:03".
     */
    public static String timestamp2Hms(long timeStamp) {
        String hs = null;
        String ms = null;
        // Rounds to the nearest second, with exactly 500 ms rounding down: 1500 gives "00:01" and
        // 1501 gives "00:02".
        long aLong = timeStamp % 1000;
        timeStamp = timeStamp / 1000;
        if (aLong > 500) {
            timeStamp++;
        }
        if (timeStamp == 0) {
            hs = "00:00";
        } else if (timeStamp > 0 && timeStamp < 10) {
            hs = "00:0" + timeStamp;
        } else if (timeStamp >= 10 && timeStamp < 60) {
            hs = "00:" + timeStamp;
        } else if (timeStamp >= 60 && timeStamp < 60 * 10) {
            // Here m is below 10, so the leading zero is added by hand: 540 s gives "09:00".
            long m = timeStamp / 60;
            long s = timeStamp % 60;
            if (s < 10) {
                ms = "0" + s;
                hs = "0" + m + ":" + ms;
            } else {
                hs = "0" + m + ":" + s;
            }
        } else if (timeStamp >= 60 * 10 && timeStamp < 60 * 60) {
            // From ten minutes up to one hour the minutes already have two digits: 900 s gives
            // "15:00".
            long m = timeStamp / 60;
            long s = timeStamp % 60;
            if (s < 10) {
                ms = "0" + s;
                hs = m + ":" + ms;
            } else {
                hs = m + ":" + s;
            }
        } else {
            long h = timeStamp / 3600;
            long m = timeStamp % 3600 / 60;
            long s = timeStamp % 60;
            hs = h + ":" + (m < 10 ? "0" + m : "" + m) + ":" + (s < 10 ? "0" + s : "" + s);
        }
        return "时长 " + hs;
    }
}
