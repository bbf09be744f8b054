// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served by any registry): only the
// members the app calls. It answers as if QQ is not installed: a share does nothing and calls no
// listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }
}
