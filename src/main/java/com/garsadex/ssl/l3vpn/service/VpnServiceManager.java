/*
 * Coordinates an Android VPN tunnel with a native proxy from the svpnservice library, keeping one
 * shared launch mode, login state and tun manager in a singleton. The tunnel service reports
 * lifecycle through onServiceStart, onServiceRevoke and onServiceStop. On a fresh start it records
 * mode and state, pushes the L3VPN resource list, builds a CRLF-separated runtime info string and
 * starts the native proxy. openTunnel builds a TunConfig through the inner VpnConfigUtil, and
 * status changes fan out to weakly held listeners. init must run before a start, because the start
 * reads the app context's files directory.
 */
package com.garsadex.ssl.l3vpn.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.LineSelectionModel;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.l3vpn.service.networkInfo.IPacketInfoListener;
import com.garsadex.ssl.l3vpn.service.networkInfo.NetworkInterceptInfoModel;
import com.garsadex.ssl.l3vpn.service.networkInfo.PacketInfo;
import com.garsadex.ssl.service.setting.ResourceManager;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.AndroidDnsServer;
import com.garsadex.ssl.service.utils.RomUtils;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VPN服务管理器<br>
 * 单例模式，负责控制VPN隧道连接
 * <p>
 * 提供启动，关闭隧道等方法，接收来自VPN隧道的回调
 *
 */
@SuppressLint("NewApi")
public class VpnServiceManager implements EasyappSvpnService.ICallback {


    public final static String LAUNCH_TYPE_KEY = "vpnservice.launch.nettype";

    public final static String LOGIN_STATE_KEY = "vpnservice.launch.loginstate";

    private static String TAG = "VpnServiceManager";

    /**
     * Bound to the main looper, so the logout posted by shutDownTunnel runs on the UI thread
     * whatever thread called it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * LAUNCH_TYPE_LAST here means no service is running; checkServiceRunning, onServiceStop and
     * stopService all rely on that meaning.
     */
    private LaunchMode mMode;

    /**
     * Login state last pushed to native code; it stays null until the first fresh start or
     * updateLoginState call.
     */
    private LoginState mState;

    private Context mAppContext = null;

    private AtomicBoolean mIsInit = new AtomicBoolean(false);

    /**
     * Listeners are held weakly, so one no longer referenced elsewhere is dropped by the GC
     * without unregistering; the list object itself is the lock for every iteration and change.
     */
    private ArrayList<WeakReference<IVpnStatusChangedListener>> mList;

    /**
     * Native capture handle from nativeStartCapturePacket; 0 means no capture is active. It is
     * read and written only while holding mCaptureLock.
     */
    private long mCapturePtr;

    private Object mCaptureLock;

    // tun 接口
    private EasyappSvpnService.IManager mTunManager;

    private VpnStatus mVpnStatus;

    /**
     * Mode recorded before the latest fresh start; onUpdateNetPolicy restarts the tun only when
     * this is not LAUNCH_TYPE_LAST.
     */
    private LaunchMode mLastMode;

    private VpnConfigUtil mConfigUtil;

    static {
        // Runs when the class is initialized, so the library is loaded before any native method
        // below can be reached.
        System.loadLibrary("svpnservice");

    }

    /**
     * VPN service manager singleton holder
     */
    public static final class VpnServiceManagerHolder {
        /**
         * Holder idiom: the instance is built the first time getInstance touches this class, and
         * JVM class initialization makes that happen once.
         */
        public static final VpnServiceManager INSTANCE = new VpnServiceManager();

        private VpnServiceManagerHolder() {
        }
    }

    private VpnServiceManager() {
        mList = new ArrayList<WeakReference<IVpnStatusChangedListener>>();
        mCapturePtr = 0;
        mCaptureLock = new Object();
        mTunManager = null;
        mVpnStatus = VpnStatus.VPN_STATUS_NONE;
        // Both start at LAST, so checkServiceRunning reports false and the first start does not
        // restart the tun.
        mLastMode = mMode = LaunchMode.LAUNCH_TYPE_LAST;
        this.mConfigUtil = new VpnConfigUtil();

    }

    /**
     * 获取VPN管理器的单例
     *
     * @return VpnServiceManager singleton instance
     */
    public final static VpnServiceManager getInstance() {
        return VpnServiceManagerHolder.INSTANCE;
    }

    @Override
    public void onServiceStart(EasyappSvpnService.IManager tunManager, LaunchMode launchMode, LoginState loginState) {

        // Stored before the running check, so the check sees the new manager; on the rejected-mode
        // path the manager is still replaced.
        mTunManager = tunManager;

        // Example: on the first start mMode is LAST, so this is false and the fresh-start branch
        // runs; a second start with the same mode only updates the login state.
        if (checkServiceRunning()) {
            if (mMode != launchMode) {

                Log.error(TAG, "invalid mode!!");

                return;
            }

            updateLoginState(loginState);

        } else {

            Log.info(TAG, "start service mode is " + launchMode.name() + "; state is " + loginState.name() + ";");

            // The previous mode must be saved before mMode is overwritten, otherwise
            // onUpdateNetPolicy could not tell a restart from a first start.
            mLastMode = mMode;
            mMode = launchMode;
            mState = loginState;

            // Must follow the assignment of mMode, because onUpdateNetPolicy returns early unless
            // checkServiceRunning is true; this sends the resource list before the proxy starts.
            onUpdateNetPolicy();

            // Needs init to have run; with mAppContext still null this line throws.
            String ProxyFile = mAppContext.getFilesDir().getAbsolutePath();

            // On native failure listeners get DISCONNECTED with error 31, while mode and tun
            // manager stay set.
            if (!nativeStartProxy(mMode.intValue(), mState.intValue(), getRuntimeInfo(), ProxyFile)) {

                dispatchVpnStatusChangedEvent(VpnStatus.VPN_STATUS_DISCONNECTED.intValue(), 31);
            }
            Log.info(TAG, "nativeStartProxy end." + Log.getTimestamp());

        }

    }

    @Override
    public void onServiceRevoke(EasyappSvpnService.IManager tunManager) {

        Log.info(TAG, "Tunnel service revoke");

        if (mTunManager != null) {
            mTunManager.closeTunnel();
        }

        stopService();

        // Listener callbacks run while the list lock is held, so a register or unregister from
        // another thread waits until all callbacks return.
        synchronized (mList) {
            for (WeakReference<IVpnStatusChangedListener> elem : this.mList) {
                if (elem != null) {
                    IVpnStatusChangedListener Listener = elem.get();
                    if (Listener != null) {
                        Listener.onPermissionRevoke();
                    }
                }
            }

        }
    }

    @Override
    public void onServiceStop() {
        // Only clears Java-side state; no native stop call is made here, and mState keeps its last
        // value.
        mVpnStatus = VpnStatus.VPN_STATUS_NONE;
        mTunManager = null;
        mMode = LaunchMode.LAUNCH_TYPE_LAST;
    }

    /**
     * Each field is written as "Key:value\r\n". Example: domain d, host h and port 443 give
     * "Domain:d\r\nHost:h\r\nPort:443\r\n". A missing vpnInfo only drops the Host and Port lines.
     */
    private String getRuntimeInfo() {

        SystemConfiguration config = SystemConfiguration.getInstance();

        SystemConfiguration.VpnInfo vpnInfo = config.getVpnInfo();

        StringBuffer buffer = new StringBuffer();

        buffer.append("Domain:");

        buffer.append(config.getVpnDomain());

        buffer.append("\r\n");

        if (vpnInfo != null) {
            buffer.append("Host:");
            buffer.append(vpnInfo.getHost());
            buffer.append("\r\n");

            buffer.append("Port:" + vpnInfo.getPort() + "\r\n");

        } else {
            Log.error(TAG, "getRuntimeInfo vpnInfo is null!");
        }

        Map<String, String> dnsInfo = ResourceManager.getInstance().getDnsInfo();

        if (dnsInfo != null) {

            String filter = dnsInfo.get("filter");

            if (filter != null) {

                buffer.append("filter:");

                buffer.append(filter);

                buffer.append("\r\n");

            }

            String data = dnsInfo.get("data");

            if (data != null) {

                // Colons in the data entry become '#', so "a:b" is sent as "a#b".
                data = data.replace(':', '#');

                buffer.append("data:" + data);

            }

            List<Map<String, Object>> ip2Dns = NetworkWhiteListParser.getInstance().getIp2Dns();

            for (int i = 0; i < ip2Dns.size(); i++) {

                Map<String, Object> dnsmapInfo = ip2Dns.get(i);

                for (String ip : dnsmapInfo.keySet()) {

                    // Unchecked cast; each map value must be a List of strings, or a
                    // ClassCastException is thrown here.
                    List<String> list = (List<String>) dnsmapInfo.get(ip);

                    for (int j = 0; j < list.size(); j++) {

                        String dns = list.get(j);

                        if (data == null) {
                            buffer.append("data:-1_" + ip + "_" + dns);
                            // Setting data to empty makes every later pair take the ";" branch.
                            data = "";
                        } else {

                            buffer.append(";-1_" + ip + "_" + dns);

                        }

                    }

                }

            }

            // Written even when there was neither data nor a mapping, which leaves an empty line
            // in the string.
            buffer.append("\r\n");

            String dnsserver = dnsInfo.get("dnsserver");

            if (dnsserver != null) {

                buffer.append("dnsserver:");

                buffer.append(dnsserver);

                buffer.append("\r\n");

            }

        }

        String l3vpn = config.getLinkCipher("L3VPN");

        if (l3vpn != null) {
            buffer.append("L3VPN:");

            buffer.append(l3vpn);

            buffer.append("\r\n");
        }

        String l3vpnEng = config.getEnginValue("L3VPN");

        if (l3vpnEng != null) {

            buffer.append("L3VPNENG:");

            buffer.append(l3vpnEng);

            buffer.append("\r\n");
        }

        String gmVer = config.getGMVersion();

        if (gmVer != null) {

            buffer.append("GMVERSION:");

            buffer.append(gmVer);

            buffer.append("\r\n");
        }

        boolean sslSupport = config.sslProtocolSupported();

        buffer.append("SSL:");

        buffer.append(sslSupport ? "1" : "0");

        buffer.append("\r\n");

        buffer.append("EMMLine:");

        // Always "0", because isEMMLineEnable returns false.
        boolean emmLine = isEMMLineEnable();

        buffer.append(emmLine ? "1" : "0");

        buffer.append("\r\n");

        buffer.append("Candidate:");

        // The last field has no trailing CRLF.
        buffer.append(LineSelectionModel.getInstance().getCandidates());

        Log.info(TAG, buffer.toString());

        return buffer.toString();
    }

    /**
     * 更新VPN隧道运行通讯信息<br>
     * 运行通讯信息：VPN协议类型和协议密码套件，是从服务器获取的资源信息
     */
    private void updateRunTimeInfo() {

        Log.info(TAG, "update runtime info");

        // Sends the whole rebuilt string each time, not only the changed fields.
        nativeUpdateRuntimeInfo(getRuntimeInfo());
    }

    /**
     * 校验当前VPN服务是否启动<br>
     * 启动模式为LAUNCH_TYPE_LAST或者Tun接口为空，则返回false，否则返回true
     *
     * @return 若VPN服务是启动状态，则返回真
     */
    public boolean checkServiceRunning() {

        // Both must hold: a mode set by a start and a tun manager that has not been cleared by a
        // stop.
        if (mMode == LaunchMode.LAUNCH_TYPE_LAST || mTunManager == null) {
            return false;
        }

        return true;
    }

    /**
     * 关闭Tun接口
     */
    public void closeTunnel() {

        if (!checkServiceRunning()) {

            Log.info(TAG, "service is not running,cannot stop");

            return;

        }

        Log.info(TAG, "close tunnel!");

        mTunManager.closeTunnel();

        // Only the status is reset; mMode is unchanged, so the service still counts as running
        // after this.
        mVpnStatus = VpnStatus.VPN_STATUS_NONE;

    }

    /**
     * 派发VPN状态事件<br>
     * Function-VPN状态事件<br>
     * Technique-派发事件<br>
     *
     * @param type Vpn隧道运行状态
     * @param err  Vpn隧道调试错误码
     */
    public void dispatchVpnStatusChangedEvent(int type, int err) {

        Log.info(TAG, "current states is " + type);

        // The switch below only logs. Listeners are notified for every status, including values
        // that fall to default.
        mVpnStatus = VpnStatus.ValueOf(type);

        switch (mVpnStatus) {
            case VPN_STATUS_DISCONNECTED:
                handleDisconnectedErrcode(err);
                break;
            case VPN_STATUS_CONNECTED:

                Log.info(TAG, "opt_l3vpn_event_tunnel_connect");

                break;
            case VPN_STATUS_INIT:

                Log.info(TAG, "opt_l3vpn_init");

                break;
            case VPN_STATUS_RECONNECTING:

                Log.info(TAG, "opt_l3vpn_event_tunnel_reconnecting");

                break;
            default:
                break;

        }

        synchronized (mList) {
            for (WeakReference<IVpnStatusChangedListener> elem : this.mList) {
                if (elem != null) {
                    IVpnStatusChangedListener Listener = elem.get();
                    if (Listener != null) {
                        Listener.onVpnStatusChanged(mVpnStatus, err);
                    }
                }
            }

        }
    }

    /**
     * Only logs; the error code does not change the status or what the listeners receive.
     */
    private void handleDisconnectedErrcode(int err) {

        switch (err) {

            // 超时
            case 8:

                Log.info(TAG, "opt_l3vpn_event_timeout");

                break;

            // 隧道停止
            case 12:

                Log.info(TAG, "opt_l3vpn_tunnel_stop");

                break;

            default:

                Log.info(TAG, "opt_l3vpn_event_error " + err);

                break;
        }

    }

    /**
     * 从application层获取dns 服务器信息<br/>
     * Function-Dns
     *
     * @return Dns服务器信息，格式为";"分隔，例如203.0.113.1;203.0.113.2
     */
    public String getDnsServerFromJava() {

        String dnsString = "";
        for (InetAddress address : new AndroidDnsServer().getDnsServer(mAppContext)) {

            String host = address.getHostAddress();

            if (!TextUtils.isEmpty(host) && !host.startsWith("0.")) {

                dnsString = dnsString + ";" + host;

            }
        }

        // replaceFirst takes a regex, but ";" has no special meaning in one, so only the leading
        // separator is dropped.
        dnsString = dnsString.replaceFirst(";", "");

        Log.info(TAG, "getDnsServerFromJava getDnsServer=" + dnsString);

        return dnsString;

    }

    /**
     * 重启Tun口
     */
    public void onRestartTun() {

        if (!checkServiceRunning()) {

            Log.info(TAG, "service is not running");

            return;
        }

        Log.info(TAG, "restart tun!!");

        nativeRestartTun();

    }

    /**
     * 获取SessionID
     *
     * @return Session ID
     */
    public String getSession() {

        return SystemConfiguration.getInstance().getSessionId();

    }

    /**
     * 更新网络策略<br>
     * 必要时重启Tun口，并下发L3VPN资源列表
     */
    public void onUpdateNetPolicy() {

        Log.info(TAG, "onUpdateNetPolicy");

        if (!checkServiceRunning()) {

            Log.info(TAG, "service is not running");

            return;
        }

        // A tun restart happens only when a mode was recorded before this start.
        if (mLastMode != LaunchMode.LAUNCH_TYPE_LAST) {
            onRestartTun();
        }

        List<ResType> resList = null;

        // A null list skips the native update; an empty list is still sent.
        if ((resList = IPRcManager.getInstance().getL3vpnResources()) != null) {

            nativeUpdateRclist(resList);
        }
    }

    /**
     * 初始化方法<br>
     * 初始化之后可以调用启动隧道方法
     *
     * @param app 应用上下文
     */
    public void init(Context app) {

        // Keeps the application context, not the caller's, so the singleton holds no activity.
        mAppContext = app.getApplicationContext();
        mIsInit.set(true);

    }

    /**
     * 是否已经初始化
     *
     * @return 执行过初始方法，则返回true，否则为false
     */
    public Boolean isInit() {
        return mIsInit.get();

    }

    /**
     * 注册VPN状态变化的回调接口
     *
     * @param listener VPN状态变化的接口
     */
    public void registerListener(IVpnStatusChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("registerListener is null, invalid arugment.");
        }


        // Removing first keeps at most one entry per listener, and a repeated register moves it to
        // the end of the dispatch order.
        unregisterListener(listener);

        synchronized (mList) {
            WeakReference<IVpnStatusChangedListener> weakReference = new WeakReference<IVpnStatusChangedListener>(listener);
            mList.add(weakReference);
        }
    }

    /**
     * 注销Vpn状态监听接口<br>
     * 对注销后的接口不在回调
     *
     * @param listener Vpn状态监听接口
     */
    public void unregisterListener(IVpnStatusChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("unregisterListener is null, invalid arugment.");
        }


        synchronized (mList) {
            Iterator<WeakReference<IVpnStatusChangedListener>> iterator = mList.iterator();
            while (iterator.hasNext()) {
                WeakReference<IVpnStatusChangedListener> elem = iterator.next();
                // Matches by identity. Cleared references stay in the list and are skipped by the
                // dispatch loops.
                if (elem.get() == listener) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * 停止VPN服务
     */
    public void stopService() {

        // Returns early when the service is not running; the native proxy stop below still runs.
        closeTunnel();

        Log.info(TAG, "stop vpn service!");

        nativeStopProxy();

        mTunManager.stopVpnService();

        mTunManager = null;

        mMode = LaunchMode.LAUNCH_TYPE_LAST;
    }

    /**
     * 启动抓包
     * <p>
     * Function-Debug抓包
     *
     * @param savePath   保存路径
     * @param bufferSize 缓存大小
     * @return 启动成功，返回True，否则为False
     */
    public boolean startCapturePacket(String savePath, int bufferSize, long timeLimit, long sizeLimit, boolean reset) {

        if (TextUtils.isEmpty(savePath)) {

            return false;
        }

        // Non-positive inputs fall back to defaults: a 256 KiB buffer (262144 bytes), and
        // Long.MAX_VALUE for the time and size limits, meaning no limit.
        bufferSize = bufferSize <= 0 ? (1024 * 256) : bufferSize;

        long millTimeLimit = timeLimit <= 0 ? Long.MAX_VALUE : timeLimit;

        long sizeTimeLimit = sizeLimit <= 0 ? Long.MAX_VALUE : sizeLimit;
        synchronized (mCaptureLock) {
            // Only one capture can be active; a second start returns false without calling native
            // code.
            if (mCapturePtr != 0) {
                return false;
            }

            mCapturePtr = nativeStartCapturePacket(savePath, bufferSize, millTimeLimit, sizeTimeLimit, reset);
            if (mCapturePtr != 0) {
                return true;
            } else {
                return false;
            }
        }

    }

    public boolean isCapturing() {

        synchronized (mCaptureLock) {
            return mCapturePtr != 0;
        }
    }

    /**
     * 停止抓包
     */
    public void stopCapturePacket() {

        synchronized (mCaptureLock) {
            if (mCapturePtr == 0) {
                return;
            }
            nativeStopCapturePacket(mCapturePtr);
            // Cleared after the native stop, so isCapturing turns false and a new capture can
            // start. The native return value is ignored.
            mCapturePtr = 0;
        }
    }

    /**
     * 查询抓包是否完成
     *
     * @return true为结束，false为没有结束
     */
    public boolean isCaptureComplete() {
        synchronized (mCaptureLock) {
            if (mCapturePtr == 0) {
                // Having no active capture counts as complete.
                return true;
            }

            return nativeIsCaptureComplete(mCapturePtr);
        }
    }

    /**
     * 更新登录状态
     *
     * @param state 新的登录状态
     */
    public void updateLoginState(LoginState state) {

        // mMode is never null because it starts at LAST; mState can still be null before the first
        // start.
        Log.info(TAG, "current mode is " + mMode.name() + "; current state is " + (mState == null ? "null" : mState.name()) + "; new state is " + state.name());

        if (state == LoginState.LOGIN_STATE_LAST) {
            Log.info(TAG, "update launch mode failed, invalid launch mode.");
            return;
        }

        // Going online sends OFFLINE first, then the refreshed runtime info, then ONLINE. The
        // native side always sees that order on every online transition.
        if (LoginState.LOGIN_STATE_ONLINE == state) {

            nativeUpdateState(LoginState.LOGIN_STATE_OFFLINE.intValue());

        }

        mState = state;

        updateRunTimeInfo();

        nativeUpdateState(mState.intValue());
    }

    /**
     * An empty ip returns -1 at once. Otherwise the isolation or the normal config is built and
     * the tun manager's descriptor is returned; any exception, including one from a null config or
     * manager, is logged and -1 is returned.
     */
    public int openTunnel(String ip) {

        if (TextUtils.isEmpty(ip)) {
            return -1;
        }

        Log.info(TAG, "open tunnel, host =  " + ip);

        int ret = -1;

        try {

            TunConfig config = isIsolationEnable() ? mConfigUtil.createIsolationConfig(ip) : mConfigUtil.createVpnConfig(ip);

            ret = mTunManager.openTunnel(config).getFd();
        } catch (Exception e) {

            Log.error(TAG, "open Tunnel Fail, ", e);
        }

        if (ret >= 0) {

            Log.info(TAG, "opt_l3vpn_open_tunnel_success");
        } else {

            Log.info(TAG, "opt_l3vpn_open_tunnel_failed");

        }

        Log.info(TAG, "open tunnel finish, fd = " + ret);

        return ret;
    }

    private void showAndSaveNetinfo(PacketInfo packetInfo) {
        // Packet info goes to the NetworkInterceptInfoModel singleton, which is the listener here.
        IPacketInfoListener packetInfoListener = NetworkInterceptInfoModel.getInstance();
        if (packetInfoListener != null) {
            packetInfoListener.onPacketInfoCallback(packetInfo);
        }
    }

    public void dispatchPacketEvent(int eType, PacketInfo packetInfo) {

        // Logged before the type check, so packetInfo must be non-null even for unsupported types.
        Log.info(TAG, "PacketInfo : " + "source: " + packetInfo.srcHost + ":" + packetInfo.srcPort + ";dest :" + packetInfo.host + ":" + packetInfo.port + ";uid is " + packetInfo.uid);

        if (eType == PacketEvent.PACKET_EVENT_NONE.intValue()) {

            Log.info(TAG, "eType is invalid arugment.");
        } else if (eType == PacketEvent.PACKET_EVENT_GET_APPINFO.intValue()) {

            // get appinfo success
            // show and save
            showAndSaveNetinfo(packetInfo);
        } else {
            Log.info(TAG, "not supported.");
        }
    }

    /**
     * Delegates to the tun manager. A missing manager or a refused socket is only logged, and the
     * caller gets no result.
     */
    public void protect(int socket) {

        if (mTunManager == null) {

            Log.error(TAG, "protect fd failed, mTunManager is NULL! fd = " + socket);

            return;
        }

        if (!mTunManager.protect(socket)) {

            Log.error(TAG, "protect fd failed! fd = " + socket);

        }
    }

    /**
     * 注销登陆，关闭隧道
     */
    public synchronized void shutDownTunnel() {

        if (!checkServiceRunning()) {

            Log.warn(TAG, "L3Vpn is already not running!" + "shutDownTunnel returned.");

            return;
        }

        // The check above and this post are not atomic with the logout, so the posted task checks
        // the running state again when it actually runs.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                Log.info(TAG, "ShutdownTunnel,stop KeepLiveService," + "GarsadexAuthManager vpnLogout");

                if (getInstance().checkServiceRunning()) {
                    GarsadexAuthManager.getInstance().vpnLogout();
                }

            }
        });

    }

    public synchronized void networkChanged(boolean enabled) {

        nativeNetworkChanged(enabled);

    }

    public synchronized void setShutDownStatus(boolean shutDownStatus) {

        // The flag is saved first, then the state drops to OFFLINE, which also resends the runtime
        // info to native code.
        SettingManager.getInstance().setGlobalValue("shutdown_state", shutDownStatus);

        this.updateLoginState(LoginState.LOGIN_STATE_OFFLINE);

    }

    /**
     * Function-更新隧道运行信息
     * Technique-JNI
     *
     * @param key   运行信息的Key值 可以是单个字段，也可以是多个字段，当value为多个字段时，key中的字段总个数不代表实际的个数
     * @param value 运行信息的Value值
     */
    public void setRunTimeInfo(String key, String value) {

        // A null key or value is ignored silently, with no native call.
        if (key == null || value == null) {
            return;
        }

        nativeSetRunTimeInfo(key, value);

    }

    // ----------------------------------------------------------------------//

    private native int nativeRestartTun();

    private native long nativeStartCapturePacket(String savePath, int bufferSize, long timeLimit, long fileSize, boolean reset);

    private native int nativeStopCapturePacket(long capturePtr);

    private native boolean nativeStartProxy(int type, int state, String runtimeInfo, String path);

    private native void nativeUpdateRuntimeInfo(String runtimeInfo);

    private native void nativeStopProxy();

    public native void nativeExit();

    private native void nativeUpdateState(int state);

    private native void nativeUpdateRclist(List<ResType> url);

    private native void nativeUpdateAclist(List<AllowType> acl);

    private native void nativeUpdateAclEnable(int enable);

    private native boolean nativeIsCaptureComplete(long capturePtr);

    private native int nativeSetRunTimeInfo(String key, String value);

    public native void nativeNetworkChanged(boolean enabled);

    // ----------------------------------------------------------------------//

    /**
     * VPN隧道相关配置类<br>
     * 获取用于创建VPN隧道的初始配置
     */
    public class VpnConfigUtil {

        /**
         * A non-static inner class, so the methods below can read the outer mAppContext.
         */
        private IPRcManager mManager = IPRcManager.getInstance();

        private VpnConfigUtil() {
        }

        /**
         * 获取回环接口的隔离隧道配置
         *
         * @param _viriP 虚拟IP地址
         * @return 隔离隧道配置，VPN地址为空时返回null
         */
        public TunConfig createIsolationConfig(String _viriP) {

            // Isolation routes always come from getLineRoutes, unlike createVpnConfig. The lookup
            // list holds the virtual IP first and the VPN host second.
            List<String> aimHosts = new ArrayList<String>();

            //1 add vpn host
            String vpnHost = SystemConfiguration.getInstance().getVpnHost();

            if (TextUtils.isEmpty(vpnHost)) {
                Log.error(TAG, "getVpnHost is empty.");
                return null;
            }
            aimHosts.add(_viriP);
            aimHosts.add(vpnHost);

            List<Pair<String, String>> routes = mManager.getLineRoutes(aimHosts);

            List<String> dnsList = getDnsserver();

            if (dnsList == null) {
                dnsList = getDefaultServer();
            }

            addDnsServerFromJavaIfNeed(mAppContext, dnsList);
            List<String> whiteUniqueids = AppStore.getInstance().getWhiteAppList();

            // A null or empty white list becomes a single empty-string entry, so this config never
            // has an empty white list. An empty list from AppStore is changed in place.
            if (whiteUniqueids == null) {

                whiteUniqueids = new ArrayList<String>();

                whiteUniqueids.add("");

            } else if (whiteUniqueids.size() == 0) {

                whiteUniqueids.add("");

            }


            return createConfig(_viriP, routes, dnsList, whiteUniqueids, null);
        }

        /**
         * 获取VPN隧道配置信息
         *
         * @param ip 虚拟IP地址
         * @return VPN隧道配置
         */
        public TunConfig createVpnConfig(String ip) {

            // An empty VPN host returns null, and openTunnel then fails when it uses that config.
            String vpnHost = SystemConfiguration.getInstance().getVpnHost();

            if (TextUtils.isEmpty(vpnHost)) {
                Log.error(TAG, "getVpnHost is empty.");
                return null;
            }
            List<String> hosts = new ArrayList<String>();

            hosts.add(ip);
            hosts.add(vpnHost);

            List<Pair<String, String>> routes = null;

            // Line routes are used when line mode is on, and VPN routes otherwise.
            if (isVpnLineEnable()) {
                routes = mManager.getLineRoutes(hosts);
            } else {
                routes = mManager.getVpnRoutes(hosts);
            }

            List<String> dnsList = getDnsserver();
            if (dnsList == null) {
                dnsList = getDefaultServer();
            }

            addDnsServerFromJavaIfNeed(mAppContext, dnsList);

            // Passed as returned, possibly null; this config never has a black list.
            List<String> whiteList = AppStore.getInstance().getWhiteAppList();

            List<String> blackList = null;

            return createConfig(ip, routes, dnsList, whiteList, blackList);
        }

        private TunConfig createConfig(String ip, List<Pair<String, String>> routes, List<String> dnsList, List<String> whiteList, List<String> blackList) {
            TunConfig config = new TunConfig();

            config.virIp = ip;
            config.routes = routes;
            config.dnsServer = dnsList;
            // Both config kinds share a fixed MTU of 1400 and the NET_TYPE_VPN launch mode.
            config.mtu = 1400;
            config.description = "GARSADEX SSL VPN";

            config.launchMode = LaunchMode.NET_TYPE_VPN;
            config.whiteList = whiteList;
            config.blackList = blackList;

            return config;
        }

        private void addDnsServerFromJavaIfNeed(Context context, List<String> dnsList) {

            // Reassigning the parameter does not reach the caller; the callers here always pass a
            // non-null list.
            if (dnsList == null) {

                dnsList = new ArrayList<String>();
            }

            // When the RomUtils check is true, the fixed addresses are added to the caller's list
            // in place, and any address already present is skipped.
            if (RomUtils.checkIsHuaweiRom()) {
                // 华为兼容，添加固定的dns服务器
                Log.info(TAG, "check is  huawei rom. add fix host.");

                if (!dnsList.contains("10.8.2.1")) {
                    dnsList.add("10.8.2.1");
                }
                if (!dnsList.contains("10.8.2.2")) {
                    dnsList.add("10.8.2.2");
                }

                if (!dnsList.contains("8.8.8.8")) {
                    dnsList.add("8.8.8.8");
                }

                if (!dnsList.contains("208.67.222.222")) {
                    dnsList.add("208.67.222.222");
                }
                if (!dnsList.contains("180.76.76.76")) {
                    dnsList.add("180.76.76.76");
                }

                if (!dnsList.contains("223.5.5.5")) {
                    dnsList.add("223.5.5.5");
                }

            } else {

                Log.info(TAG, "not huawei rom. skip fix host.");
            }

        }

        /**
         * Splits the "dnsserver" entry on ";", so "a;b" gives [a, b]. A missing map, an empty
         * entry, or a value like ";;" (split drops trailing empties, leaving length 0) returns
         * null, and the caller falls back to the defaults.
         */
        private List<String> getDnsserver() {

            Map<String, String> dnsInfoMap = ResourceManager.getInstance().getDnsInfo();

            List<String> dnsList = new ArrayList<String>();

            if (dnsInfoMap == null) {
                return null;
            }

            String dnsInfo = dnsInfoMap.get("dnsserver");

            if (!TextUtils.isEmpty(dnsInfo)) {

                String[] dns = dnsInfo.split(";");

                if (dns != null && dns.length != 0) {

                    for (String elem : dns) {
                        dnsList.add(elem);
                    }
                    return dnsList;
                }
            }
            return null;
        }


        /**
         * Returns a new mutable list each time, so addDnsServerFromJavaIfNeed can append to it.
         */
        private List<String> getDefaultServer() {

            List<String> dnsList = new ArrayList<String>();

            dnsList.add("114.114.114.114");
            dnsList.add("8.8.8.8");

            return dnsList;
        }


    }

    public Intent prepare(Context context) {

        // VpnService.prepare returns null when consent is already granted, otherwise an Intent
        // that asks the user to approve the VPN.
        return VpnService.prepare(context);

    }

    private boolean isVpnLineEnable() {

        return SystemConfiguration.getInstance().isVpnLineEnable();

    }

    private boolean isEMMLineEnable() {

        return false;
    }

    private boolean isIsolationEnable() {

        return SystemConfiguration.getInstance().isIsolationEnable();
    }

    public LaunchMode getLaunchMode() {
        // LAUNCH_TYPE_LAST whenever no service is running.
        return mMode;
    }

    public VpnStatus getmVpnStatus() {
        return mVpnStatus;
    }
}
