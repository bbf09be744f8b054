// Stand-in for Huawei HMS ScanKit's com.huawei.hms.ml.scan.HmsScanBase (not served by any
// registry): only the scan-type constants the app passes to HmsScanAnalyzerOptions.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 4;
    public static final int CODE128_SCAN_TYPE = 64;
    public static final int EAN13_SCAN_TYPE = 128;
    public static final int EAN8_SCAN_TYPE = 256;
}
