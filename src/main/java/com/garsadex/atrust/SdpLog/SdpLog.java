/*
 * Log backend that writes each finished line through native code and flushes natively on both
 * flush and close, ignoring the flush flag; it reports DEBUG as its level and ignores level
 * changes.
 */
package com.garsadex.atrust.SdpLog;

public class SdpLog implements Log.LogImpl {
    private static native void logWrite(int level, String tag, String message);

    private static native void logFlush();

    @Override
    public void println(int level, String tag, String message) {
        logWrite(level, tag, message);
    }

    @Override
    public void flush(boolean all) {
        logFlush();
    }

    @Override
    public void close() {
        logFlush();
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public int getLogLevel() {
        return Log.DEBUG;
    }
}
