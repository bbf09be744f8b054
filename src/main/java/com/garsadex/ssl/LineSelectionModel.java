/*
 * Coordinates line selection for the VPN gateway on top of the network monitor, the line-select
 * manager and the settings store. init starts network monitoring and registers
 * NetworkChangeManager, which posts its own selection tasks back through this model. postDNSTask
 * resolves the monitor's candidate hosts and keeps the resolved list. Selection requests either
 * use the stored "global_url" or an explicit URL, and their results are handed to the caller's
 * callback. saveSelectInfo turns a chosen line into the host and URL settings the rest of the VPN
 * code reads.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.line.DNSTask;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectManager;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LineSelectionModel {
    private static final String TAG = "LineSelectionModel";

    /**
     * Holder-class singleton: the JVM creates INSTANCE when the holder is first loaded, which
     * happens on the first getInstance call.
     */
    public static class SingletonHolder {
        private static final LineSelectionModel INSTANCE = new LineSelectionModel();

        private SingletonHolder() {
        }
    }

    private Context mContext;

    /**
     * Address list from the most recent DNSTask callback; it stays null until a DNS task reports
     * back.
     */
    private List<String> mHostAddress;

    private LineSelectionModel() {
    }

    public static final LineSelectionModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The monitor is given the application context, while mContext keeps the context exactly as
     * passed in.
     */
    public void init(Context cxt) {
        this.mContext = cxt;
        NetworkMonitor.getInstance().startMonitor(mContext.getApplicationContext());
        NetworkChangeManager.getInstance().init();
    }

    public interface DNSResult {
        void afterDNSTask(boolean isSuccess);
    }

    /**
     * With no candidate set, failure is reported at once and no DNS task runs; otherwise the
     * callback replaces mHostAddress even when isSuccess is false, then forwards the flag.
     */
    public void postDNSTask(final DNSResult dnsResult) {
        Set<String> candidates = NetworkMonitor.getInstance().getCandidateHost();
        if (candidates == null) {
            dnsResult.afterDNSTask(false);
            return;
        }

        new DNSTask(candidates, new DNSTask.DNSCallback() {
            @Override
            public void doAfterDNSTask(boolean isSuccess, List<String> inputList) {
                mHostAddress = inputList;
                dnsResult.afterDNSTask(isSuccess);
            }
        }).execute();
    }

    public void doCancelLineTask(final LineSelectionTask.TaskType type) {
        Log.info(TAG, "cancel line select task, type:" + type.name());
        LineSelectManager.getInstance().doCancelLineTask(type);
    }

    /**
     * If no "global_url" is stored, the method logs and returns without ever invoking
     * selectLineCallback, so callers must not wait on it in that case.
     */
    public void postLineSelectTask(LineSelectionTask.TaskType type, SelectLineCallback selectLineCallback) {
        String inputUrl = (String) SettingManager.getInstance().getGlobalValue("global_url");
        if (TextUtils.isEmpty(inputUrl)) {
            Log.error(TAG, "input url is null, no need line selection");
            return;
        }
        postLineSelectTask(inputUrl, type, selectLineCallback, null);
    }

    /**
     * handler is passed through unchanged and may be null, as the single-argument overload shows.
     */
    public void postLineSelectTask(String inputUrl, LineSelectionTask.TaskType type, SelectLineCallback selectLineCallback, Handler handler) {
        Log.info(TAG, "start line select task, type:" + type.name() + "  input url:" + inputUrl);
        LineSelectManager.getInstance().doLineSelectTask(inputUrl, type, selectLineCallback, handler);
    }

    /**
     * Both URL parses run before the global values are written, so if inputUrl is malformed,
     * L3VPN_HOST has already been updated but the other keys keep their old values.
     */
    public boolean saveSelectInfo(String inputUrl, LineResult result) {
        if (TextUtils.isEmpty(inputUrl) || result == null || TextUtils.isEmpty(result.selectUrl) || TextUtils.isEmpty(result.vpnAddress)) {
            Log.error(TAG, "Select line is empty");
            return false;
        }

        SettingManager settingManager = SettingManager.getInstance();
        try {
            String vpn_address = result.vpnAddress;
            if (!vpn_address.startsWith("https://") && !vpn_address.startsWith("http://")) {
                vpn_address = String.format(Locale.getDefault(), "https://%s", vpn_address);
            }
            URL url = new URL(vpn_address);
            settingManager.setGlobalValue("key.string.L3VPN_HOST", url.getHost());
        } catch (MalformedURLException mue) {
            Log.error(TAG, "Malformed URL Error, ", mue);
            return false;
        }

        try {
            String str_url = inputUrl;
            if (!str_url.startsWith("https://") && !str_url.startsWith("http://")) {
                str_url = String.format(Locale.getDefault(), "https://%s", str_url);
            }
            URL url = new URL(str_url);
            settingManager.setGlobalValue("twfid.host", url.getHost());
        } catch (MalformedURLException mue) {
            Log.error(TAG, "Malformed URL Error, ", mue);
            return false;
        }

        // The raw inputUrl and vpnAddress are stored, not the scheme-prefixed forms built above.
        settingManager.setGlobalValue("global_url", inputUrl);
        settingManager.setGlobalValue("global_host_domain", result.selectUrl);
        settingManager.setGlobalValue("global_host", result.vpnAddress);
        //记录地址解析信息
        settingManager.set("twfid.realLine", result.vpnAddress);
        Log.info(TAG, "inputUrl:" + inputUrl + "\nselectUrl:" + result.selectUrl +
                "\nvpnAddress:" + result.vpnAddress);

        return true;
    }

    private List<String> getHostCandidates() {
        return mHostAddress;
    }

    /**
     * Joins the candidate hosts with ";" and no trailing separator, e.g. {a, b, c} gives "a;b;c"
     * in the set's iteration order; a null set gives "".
     */
    public String getCandidates() {
        StringBuilder sb = new StringBuilder();
        Set<String> candidates = NetworkMonitor.getInstance().getCandidateHost();
        if (candidates == null) {
            return sb.toString();
        }
        for (Iterator<String> iterator = candidates.iterator(); iterator.hasNext(); ) {
            String line = iterator.next();
            if (iterator.hasNext()) {
                sb.append(line).append(";");
            } else {
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
