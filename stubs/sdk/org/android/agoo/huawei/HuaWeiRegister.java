// Stand-in for the Umeng push Huawei vendor channel (org.android.agoo.huawei, not served by any
// registry): only the member the app calls. There is no vendor push service here, so it does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
