// Stand-in for Huawei updatesdk's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (not
// served by any registry): the upgrade description read from the "updatesdk_update_info" extra.
// The stand-in update client never sends one.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
