/*
 * Reacts to connectivity changes by re-running line selection against the stored "global_url",
 * acting as both the network listener and the select-line callback for the tasks it posts. When a
 * task reports a changed line, the line is saved through LineSelectionModel, its IP and port are
 * pushed to GarsadexAuthForward, and L3 VPN business is restarted if the auth manager is in mode 2
 * and online. init must be called for network events to arrive; LineSelectionModel.init does this.
 */
package com.garsadex.ssl;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.l3vpn.service.L3vpnController;
import com.garsadex.ssl.l3vpn.service.VpnServiceManager;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class NetworkChangeManager implements NetworkMonitor.NetworkListener, SelectLineCallback {
    private static final String TAG = "NetworkChangeManager";

    public static class SingletonHolder {
        private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();

        private SingletonHolder() {
        }
    }

    private NetworkChangeManager() {
    }

    public static final NetworkChangeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        NetworkMonitor.getInstance().registerNetworkMonitor(this);
    }

    /**
     * Port used when the VPN address carries none, matching the HTTPS default.
     */
    private static final int DEFAULT_PORT = 443;

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo, boolean changed) {
        NetworkInfo.State networkState = networkInfo.getState();
        if (NetworkInfo.State.DISCONNECTED == networkState && changed) {
            Log.info(TAG, "Network is not available");
        }
        if (networkInfo.isConnected()) {
            Log.info(TAG, "Network is Connected!");
            VpnServiceManager.getInstance().networkChanged(true);
            postLineSelectTask(LineSelectionTask.TaskType.NETWORK_CHANGE);
        }
    }

    /**
     * Same empty-URL guard as the model's overload, but this instance is passed as the callback so
     * results return to onSelectLineSuccess or onSelectLineFailed.
     */
    public void postLineSelectTask(LineSelectionTask.TaskType type) {
        String oldUrl = (String) SettingManager.getInstance().getGlobalValue("global_url");
        if (TextUtils.isEmpty(oldUrl)) {
            Log.error(TAG, "input url is null, no need line selection");
            return;
        }
        LineSelectionModel.getInstance().postLineSelectTask(oldUrl, type, this, null);
    }

    @Override
    public void onSelectLineSuccess(LineResult lineResult, boolean isLineChange) {
        Log.info(TAG, "Select Line Success. Line Changed:" + isLineChange);
        if (!isLineChange) {
            Log.info(TAG, "Line is not changed, return.");
            return;
        }
        String inputUrl = (String) SettingManager.getInstance().getGlobalValue("global_url");
        LineSelectionModel.getInstance().saveSelectInfo(inputUrl, lineResult);
        // These zero defaults never reach updateVpnInfo, because the malformed-URL path returns
        // first.
        long mVpnAddressValue = 0L;
        int mVpnPort = 0;
        try {
            String vpn_address = lineResult.vpnAddress;
            if (!vpn_address.startsWith("https://") && !vpn_address.startsWith("http://")) {
                vpn_address = String.format(Locale.getDefault(), "https://%s", vpn_address);
            }
            URL url = new URL(vpn_address);
            mVpnAddressValue = VpnCommon.ipToLong(url.getHost());
            mVpnPort = url.getPort() < 0 ? DEFAULT_PORT : url.getPort();
        } catch (MalformedURLException mue) {
            Log.error(TAG, "Malformed URL Error, ", mue);
            return;
        }
        GarsadexAuthForward.getInstance().updateVpnInfo(mVpnAddressValue, mVpnPort);
        // Only when both conditions hold is L3 VPN business restarted with the updated address.
        if (GarsadexAuthManager.getInstance().getVpnMode() == 2 &&
                GarsadexAuthManager.getInstance().queryStatus() == IConstants.VPNStatus.VPNONLINE) {
            L3vpnController.getInstance().startVPNBusiness();
        }
    }

    @Override
    public void onSelectLineFailed(int retCode) {
        Log.warn(TAG, "Select Line Failed. Code is " + retCode);
    }
}
