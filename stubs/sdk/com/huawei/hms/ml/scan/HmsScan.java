// Stand-in for Huawei HMS ScanKit's com.huawei.hms.ml.scan.HmsScan (not served by any registry):
// the scan result that comes back as the "SCAN_RESULT" parcelable extra, with the values the app
// reads (originalValue, showResult).
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan implements Parcelable {
    private final String originalValue;
    private final String showResult;

    public HmsScan(String originalValue, String showResult) {
        this.originalValue = originalValue;
        this.showResult = showResult;
    }

    protected HmsScan(Parcel in) {
        originalValue = in.readString();
        showResult = in.readString();
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getShowResult() {
        return showResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeString(showResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in);
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
