package edu.lanmerex.uniteapp.util;

import android.app.Activity;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * Opens the code scanner; the result comes back to the activity under requestCode.
 */
public class ScanUtils {

	public static void startScan(Activity activity, int requestCode) {
		ScanUtil.startScan(activity, requestCode, new HmsScanAnalyzerOptions.Creator()
				.setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE).create());
	}
}
