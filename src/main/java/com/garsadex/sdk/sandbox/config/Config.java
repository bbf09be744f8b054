/*
 * Holds per-feature settings: an SDK-enabled flag, a hook-enabled flag, an integer mode bit mask
 * and a map of MethodEntry records keyed by method name. Callers register entries with addEntry
 * and then query by name through isMethodEnable, isModeMatched or isMethodFlagsMatched. Each of
 * those queries returns false when no entry exists for the name. Writes to the hook flag and the
 * mode take a private lock, while all reads go straight to volatile fields.
 */
package com.garsadex.sdk.sandbox.config;

import com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b;

import java.util.HashMap;
import java.util.Map;

public class Config {

    public static final String CONFIG_WEBINJECT = "web_inject";
    public static final String CONFIG_CLIPBOARD = "clipboard";
    public static final String CONFIG_OTHERAPP_CLIPBOARD = "other_app_clipboard";
    public static final String CONFIG_WATER_MARK = "water_mark";
    public static final String CONFIG_FILE_OPERATION = "file_operation";
    public static final String CONFIG_CAPTURE_SCREEN = "capture_screen";
    public static final String CONFIG_SHARE_RESTRICTION = "share_restriction";
    public static final String CONFIG_OTHERAPP_SHARE_RESTRICTION = "other_app_share_restriction";
    public static final String CONFIG_SHORTCUT = "shortcut";

    private static final String TAG = "Config";
    /**
     * Pairs a method name with a hooked switch and a flags int. The constructor sets flags to 0,
     * and flags is read only through getFlags or directly by Config.
     */
    public static class MethodEntry {
        private boolean hooked;
        private String methodName;

        /**
         * Static form of isHooked(), used by configMapToString. It throws NullPointerException for
         * a null entry.
         */
        public static boolean isHooked(MethodEntry methodEntry) {
            return methodEntry.hooked;
        }

        public void setHooked(boolean hooked) {
            this.hooked = hooked;
        }

        public int getFlags() {
            return flags;
        }

        private int flags;

        public MethodEntry(boolean hooked, String methodName) {
            this.hooked = hooked;
            this.methodName = methodName;
            flags = 0;
        }

        public String getMethodName() {
            return methodName;
        }

        public boolean isHooked() {
            return hooked;
        }
    }

    private final Object mLockObject = new Object();
    private Map<String, MethodEntry> mConfigMap = new HashMap<>(5);
    //是否要hook
    private volatile boolean mHookEnabled = true;
    //是否允许
    private volatile boolean mEnabled;
    private volatile int mMode;

    public Config(boolean enabled) {
        mEnabled = enabled;
    }

    public Config() {

    }

    public void setHookEnabled(boolean hookEnabled) {
        synchronized (mLockObject) {
            mHookEnabled = hookEnabled;
        }
    }

    /**
     * A null entry is ignored. An entry whose method name is already present replaces the earlier
     * one, because the map is keyed by name.
     */
    public void addEntry(MethodEntry entry) {
        if (entry != null)
            mConfigMap.put(entry.getMethodName(), entry);
    }

    public void setEnabled(boolean enabled) {
            mEnabled = enabled;
    }

    /**
     * Replaces the whole mask, unlike clearMode, which removes only the given bits. Example: with
     * mode 6, clearMode(2) gives 6 & ~2 = 4.
     */
    public void setMode(int mode) {
        synchronized (mLockObject) {
            mMode = mode;
        }
    }

    public void clearMode(int mode) {
        synchronized (mLockObject) {
            mMode &= ~mode;
        }
    }

    public int getMode() {
            return mMode;
    }

    public boolean isEnabled() {
            return mEnabled;
    }

    public boolean isHookEnabled() {
            return mHookEnabled;
    }

    public MethodEntry getEntry(String methodName) {
        return mConfigMap.get(methodName);
    }

    /**
     * 配置是否开启 sdk 和该 hook 点是否允许设置
     */
    public boolean isMethodEnable(String methodName) {
        // The message shows the entry's hook state, or says that no entry exists for the name.
        Garsadex_b.Garsadex_c(TAG, "methodName  " + methodName + " isEnabled  " + isEnabled() + ((getEntry(methodName) != null ) ?  " " +  getEntry(methodName).isHooked()  : " getEntry is null"));
        // True only when the config is enabled and a hooked entry exists. mHookEnabled is not
        // consulted here.
        return isEnabled() && getEntry(methodName) != null && getEntry(methodName).isHooked();
    }

    public boolean isModeMatched(String methodName, int targetMode) {
        // The entry only has to exist. The bit test uses the config-wide mode, not anything stored
        // per method. Example: mode 5 with targetMode 4 gives 5 & 4 = 4, a match; targetMode 2
        // gives 0, no match.
        return getEntry(methodName) != null && ((getMode() & targetMode) != 0 );
    }

    public boolean isMethodFlagsMatched(String methodName, int targetFlags) {
        // Tests the entry's own flags. These start at 0, so the result is false until the flags
        // field of that entry is changed.
        return getEntry(methodName) != null && ((getEntry(methodName).flags & targetFlags) != 0 );
    }

    /**
     * Lists each entry's name and hook state in map iteration order, with no separator between
     * entries. toString does not use it and prints the map directly.
     */
    private String configMapToString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, MethodEntry> entry : mConfigMap.entrySet()) {
            MethodEntry methodEntry = entry.getValue();
            sb.append(" method name = " + methodEntry.getMethodName());
            sb.append("  ");
            sb.append("method hook is " + MethodEntry.isHooked(methodEntry));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "     Config{" +
                "mHookEnabled=" + mHookEnabled +
                ", mEnabled=" + mEnabled +
                ", mMode=" + mMode +
                ", mConfigMap=" + mConfigMap +
                "}" ;
    }


}
