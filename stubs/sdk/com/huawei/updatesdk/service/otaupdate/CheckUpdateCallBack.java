// Stand-in for Huawei updatesdk's com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack (not
// served by any registry): the callback the app hands to AppUpdateClient.checkAppUpdate.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
