/*
 * Decides whether the running process is one of a fixed set of known apps, and returns fixed
 * package and activity names for a few of them. Each isXxxApp check takes the process package name
 * from JniTool.getPackageName() and passes it with a one-entry package array to matchPackage,
 * which logs and delegates to matchString for exact comparison. isJnhbApp also requires a specific
 * device model and manufacturer. isSpecificApp uses a caller-supplied name only to choose which
 * process check to run. The single instance is reached through getInstance, which reads it from a
 * nested holder class.
 */
package com.garsadex.sdk.appadapter;

import android.os.Build;
import android.text.TextUtils;

import com.garsadex.atrust.JNIBridge.JniTool;
import com.garsadex.sdk.utils.SFLogN;

public class SFSpecificAppAdapter {
    private static final String TAG = "SFSpecificAppAdapter";

    /**
     * Each array holds one package name, but matchString walks the whole array, so adding an entry
     * widens the matching check that uses it.
     */
    private static final String[] YBSIT_PACKAGES = {
            "com.huawei.ybsit"
    };

    private static final String[] NTYDBG_PACKAGES = {
            "uni.UNIAE07C5B"
    };

    private static final String[] KKPLUS_PACKAGES = {
            "com.landray.kkplus"
    };

    private static final String[] ENDUSER_PACKAGES = {
            "net.whir.emp.enduser"
    };

    private static final String[] SUWELL_PACKAGES = {
            "com.suwell.ofdreader"
    };

    private static final String[] JNHB_PACKAGES = {
            "com.jdee.jnhb"
    };

    // 安卓chrom包名
    private static final String[] CHROME_PACKAGES = {
            "com.android.chrome"
    };

    private static final String[] VERSE_PACKAGES = {
            "com.lotus.sync.traveler"
    };

    private static final String[] KOOK_PACKAGES = {
            "com.kook.im"
    };

    private static final String[] SHINEMO_PACKAGES = {
            "com.shinemo.baas.hbjt"
    };

    private static final String[] JJCCB_PACKAGES = {
            "com.jjccb.mobile.portal"
    };

    /**
     * The JVM initializes InstanceHolder only on first access, so INSTANCE is built once, on the
     * first getInstance call, with thread safety given by class initialization.
     */
    public static final class InstanceHolder {
        private static final SFSpecificAppAdapter INSTANCE = new SFSpecificAppAdapter();

        public static SFSpecificAppAdapter get() {
            return INSTANCE;
        }
    }

    public static final SFSpecificAppAdapter getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Behaves like matchPackage and differs only in the text it logs.
     */
    private boolean matchClient(String clientName, String[] packageNames) {
        SFLogN.info(TAG, "matchClass name:" + clientName);
        return matchString(clientName, packageNames);
    }

    private boolean matchPackage(String packageName, String[] packageNames) {
        SFLogN.info(TAG, "matchPackage name:" + packageName);
        return matchString(packageName, packageNames);
    }

    /**
     * Returns true at the first entry equal to target; TextUtils.equals treats two nulls as equal,
     * so a null target matches only a null entry, and a null or empty array logs and yields false.
     */
    private boolean matchString(String target, String[] packageNames) {
        if(packageNames != null && packageNames.length > 0) {
            for(int i = 0; i < packageNames.length; i++) {
                if(TextUtils.equals(target, packageNames[i])) {
                    SFLogN.info(TAG, "has been matched ");
                    return true;
                }
            }
        } else {
            SFLogN.info(TAG, "packages is empty");
        }

        return false;
    }

    /**
     * Reads the first KKPLUS_PACKAGES entry, so the name it returns is the same one isKkPlusApp
     * compares against.
     */
    public String getKkPlusAppPackageName() {
        return KKPLUS_PACKAGES[0];
    }

    public String getKkplusLaunchActivityName() {
        return "com.landray.kkplus.EntranceActivity";
    }

    /**
     * Returns a literal equal to the SUWELL_PACKAGES entry rather than reading the array, so a
     * change to one must be copied to the other.
     */
    public String getSuwellOfdReaderPackageName() {
        return "com.suwell.ofdreader";
    }

    public String getWPSPackageName() {
        return "cn.wps.moffice_eng";
    }

    public boolean isAndroidChromeApp() {
        if (matchPackage(JniTool.getPackageName(), CHROME_PACKAGES)) {
            SFLogN.info(TAG, "isAndroidChrome match ");
            return true;
        }
        return false;
    }

    public boolean isEnduserApp() {
        if (matchPackage(JniTool.getPackageName(), ENDUSER_PACKAGES)) {
            SFLogN.info(TAG, "isEnduserApp match ");
            return true;
        }
        return false;
    }

    public boolean isJjccbApp() {
        if (matchPackage(JniTool.getPackageName(), JJCCB_PACKAGES)) {
            SFLogN.info(TAG, "is jjccb App match ");
            return true;
        }

        return false;
    }

    /**
     * 仅当包名匹配且设备为魅族 15 时返回 true
     */
    public boolean isJnhbApp() {
        if (matchPackage(JniTool.getPackageName(), JNHB_PACKAGES)) {
            // Both comparisons ignore case but need the whole string, so MODEL "15" with
            // MANUFACTURER "MEIZU" passes while MODEL "15 Plus" fails.
            if("15".equalsIgnoreCase(android.os.Build.MODEL) && "Meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                SFLogN.info(TAG, "isJnhbApp match ");
                return true;
            }
        }
        return false;
    }

    public boolean isKkPlusApp() {
        if (matchPackage(JniTool.getPackageName(), KKPLUS_PACKAGES)) {
            SFLogN.info(TAG, "isKkPlusApp match ");
            return true;
        }
        return false;
    }

    public boolean isKookApp() {
        if (matchPackage(JniTool.getPackageName(), KOOK_PACKAGES)) {
            SFLogN.info(TAG, "is kook App match ");
            return true;
        }

        return false;
    }

    public boolean isNtydbgApp() {
        if (matchPackage(JniTool.getPackageName(), NTYDBG_PACKAGES)) {
            SFLogN.info(TAG, "isNtydbgApp match ");
            return true;
        }
        return false;
    }

    public boolean isShinemoApp() {
        if (matchPackage(JniTool.getPackageName(), SHINEMO_PACKAGES)) {
            SFLogN.info(TAG, "is shinemo App match ");
            return true;
        }

        return false;
    }

    /**
     * The result comes from the running process, not from packageName: passing
     * "com.android.chrome" inside another app returns false, and any name outside the two arrays
     * returns false without a process check.
     */
    public boolean isSpecificApp(String packageName) {
        if (matchPackage(packageName, YBSIT_PACKAGES)) {
            return isYbsitApp();
        }

        if (matchPackage(packageName, CHROME_PACKAGES)) {
            return isAndroidChromeApp();
        }

        return false;
    }

    public boolean isSuwellOfdReaderApp() {
        if (matchPackage(JniTool.getPackageName(), SUWELL_PACKAGES)) {
            SFLogN.info(TAG, "is suwell ofdreader App match ");
            return true;
        }
        return false;
    }

    public boolean isVerseApp() {
        if (matchPackage(JniTool.getPackageName(), VERSE_PACKAGES)) {
            SFLogN.info(TAG, "isVerseApp match ");
            return true;
        }
        return false;
    }

    public boolean isYbsitApp() {
        if (matchPackage(JniTool.getPackageName(), YBSIT_PACKAGES)) {
            SFLogN.info(TAG, "isYbsitApp match ");
            return true;
        }

        return false;
    }
}
