// Stand-in for Huawei HMS JOS's com.huawei.hms.jos.JosApps (not served by any registry). Its
// update client has no app market to ask: checkAppUpdate answers "no update" (status 3, as the
// real client reports an up-to-date app) and showUpdateDialog shows nothing.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps {
    private static final int STATUS_NO_UPGRADE = 3;

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context ctx, CheckUpdateCallBack callback) {
                Intent intent = new Intent();
                intent.putExtra("status", STATUS_NO_UPGRADE);
                callback.onUpdateInfo(intent);
            }

            @Override
            public void showUpdateDialog(Context ctx, ApkUpgradeInfo info, boolean forceUpdate) {
            }
        };
    }
}
