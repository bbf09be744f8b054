// Stand-in for Huawei HMS ScanKit's com.huawei.hms.hmsscankit.ScanUtil (not served by any
// registry). There is no scanner here: startScan opens nothing and reports an error code, so no
// result comes back to the caller's onActivityResult.
package com.huawei.hms.hmsscankit;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static final int ERROR_ABNORMAL_RESTART = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_ABNORMAL_RESTART;
    }
}
