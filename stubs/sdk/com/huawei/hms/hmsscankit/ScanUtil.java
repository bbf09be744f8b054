// Stand-in for Huawei HMS ScanKit's com.huawei.hms.hmsscankit.ScanUtil (not served by any
// registry). As in ScanKit, startScan opens the scanning screen (here the camera-less
// ScanKitActivity stand-in) for a result; the scan comes back to the caller's onActivityResult as
// an HmsScan under RESULT.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static final int SUCCESS = 0;
    public static final int ERROR_ABNORMAL_RESTART = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
        return SUCCESS;
    }
}
