/*
 * Singleton front for a Bluetooth device workflow: it keeps scan and auto-connect settings, starts
 * and stops BluetoothService, and forwards scan and connect requests to BluetoothLinker. Results
 * come back as integer-coded messages posted with sendMessage to a handler on a dedicated
 * background thread. That handler unpacks each payload and calls the matching method of the
 * callback given to initialize. The Context stored by getInstance is used for every service and
 * linker call, so a non-null context must be supplied before initialize, release, scanning or
 * connecting.
 */
package com.zenridex.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class BTManager {
    private IBluetoothOperationCallback mOperationCallback;
    private boolean isAutoConnect;//是否自动连接蓝牙设备
    private long sScanBleMillis;//蓝牙设备扫描时间
    /**
     * Static and written only while still null, so the first non-null Context stays for the life
     * of the class.
     */
    private static Context mContext;

    /**
     * Example: getInstance(a) then getInstance(b) leaves mContext as a, and both calls return the
     * same instance.
     */
    public static BTManager getInstance(Context context) {
        if (mContext == null) {
            mContext = context;
        }

        return InstanceHolder.INSTANCE;
    }

    /**
     * Field initializers run before this body, so mHandlerThread exists before it is started;
     * getLooper waits until the started thread has its Looper, binding the handler to that thread.
     * Defaults are a 10000 ms scan time and auto-connect on.
     */
    private BTManager() {
        sScanBleMillis = 10000;
        isAutoConnect = true;

        mHandlerThread.start();
        mOperationHandler = new BluetoothOperationHandler(mHandlerThread.getLooper());
    }

    public final static class InstanceHolder {
        private final static BTManager INSTANCE = new BTManager();

        private InstanceHolder() {}
    }

    /**
     * Consecutive, distinct message codes; handleMessage switches on them and ignores any other
     * value.
     */
    public final static int MESSAGE_DEVICE_OPEN = 1610612737;
    public final static int MESSAGE_DEVICE_CONNECT = 1610612738;
    public final static int MESSAGE_TEMPERATURE_DATA_RECEIVE = 1610612739;
    public final static int MESSAGE_TEMPERATURE_WITH_CARD_RECEIVE = 1610612740;
    public final static int MESSAGE_QRCODE_SCAN_DATA_RECEIVE = 1610612741;
    public final static int MESSAGE_DEVICE_CLOSE = 1610612742;
    public final static int MESSAGE_DEVICE_FIND = 1610612743;

    private final HandlerThread mHandlerThread = new HandlerThread("bluetooth_operation");
    private BluetoothOperationHandler mOperationHandler;
    /**
     * Runs on the bluetooth_operation thread, so every callback method is called there rather than
     * on the sender's thread. Each case does nothing when no callback is set.
     */
    public final class BluetoothOperationHandler extends Handler {
        public BluetoothOperationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to a fixed type: CONNECT, TEMPERATURE_WITH_CARD and
            // QRCODE_SCAN expect ParseData, TEMPERATURE_DATA expects Float, and DEVICE_FIND
            // expects Devices.
            switch (msg.what) {
                case MESSAGE_DEVICE_OPEN:
                    if (mOperationCallback != null) {
                        mOperationCallback.onDeviceOpen();
                    }
                    break;

                case MESSAGE_DEVICE_CONNECT:
                    if (mOperationCallback != null) {
                        ParseData data = (ParseData) msg.obj;
                        mOperationCallback.onDeviceConnect(data.getDevice());
                    }
                    break;

                case MESSAGE_TEMPERATURE_DATA_RECEIVE:
                    if (mOperationCallback != null) {
                        Float temperature = (Float) msg.obj;
                        mOperationCallback.onDeviceTemperatureReceive(temperature);
                    }
                    break;

                case MESSAGE_TEMPERATURE_WITH_CARD_RECEIVE:
                    if (mOperationCallback != null) {
                        ParseData data = (ParseData) msg.obj;
                        mOperationCallback.onDeviceTemperatureWithCardIdReceive(data.getCardId(), data.getTemperature(), data.getTime());
                    }
                    break;

                case MESSAGE_QRCODE_SCAN_DATA_RECEIVE:
                    if (mOperationCallback != null) {
                        ParseData data = (ParseData) msg.obj;
                        mOperationCallback.onDeviceTemperatureWithUserIdReceive(data.getCardId(), data.getTemperature(), data.getTime());
                    }
                    break;

                case MESSAGE_DEVICE_CLOSE:
                    if (mOperationCallback != null) {
                        mOperationCallback.onDeviceClose();
                    }
                    break;

                case MESSAGE_DEVICE_FIND:
                    if (mOperationCallback != null) {
                        Devices data = (Devices) msg.obj;
                        mOperationCallback.onDeviceFounded(data.getDeviceMap());
                    }
                    break;

                default:
                    break;
            }
        }
    } /* end BluetoothOperationHandler */

    public boolean isIsAutoConnect() {
        return isAutoConnect;
    }

    public long getScanBleMillis() {
        return sScanBleMillis;
    }

    /**
     * Setters return this so calls can be chained, e.g.
     * getInstance(ctx).setScanBleMillis(5000).setIsAutoConnect(false).
     */
    public BTManager setIsAutoConnect(boolean isAutoConnect) {
        this.isAutoConnect = isAutoConnect;

        return this;
    }

    public BTManager setScanBleMillis(long scanBleMillis) {
        this.sScanBleMillis = scanBleMillis;

        return this;
    }

    /**
     * 初始化，设置消息回调并启动蓝牙服务
     *
     * @param operationCallback 消息回调函数，接收具体的消息和信息
     */
    public void initialize(IBluetoothOperationCallback operationCallback) {
        // The callback is stored before the service is asked to start, so it is already in place
        // for later messages.
        this.mOperationCallback = operationCallback;

        Intent serviceIntent = new Intent(mContext, BluetoothService.class);
        mContext.startService(serviceIntent);
    }

    /**
     * 停止蓝牙服务
     */
    public void release() {
        // Only the service is stopped; the callback and handler thread remain, so initialize can
        // start the service again.
        Intent serviceIntent = new Intent(mContext, BluetoothService.class);
        mContext.stopService(serviceIntent);
    }

    /**
     * 开始扫描蓝牙设备
     */
    public void startScan() {
        // Scan, stop and connect all go through the BluetoothLinker obtained with the stored
        // Context.
        BluetoothLinker.getInstance(mContext).startScan();
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        BluetoothLinker.getInstance(mContext).stopScan();
    }

    /**
     * 连接指定的蓝牙设备
     *
     * @param deviceName    设备名
     */
    public void connect(String deviceName) {
        BluetoothLinker.getInstance(mContext).connect(deviceName);
    }

    public void sendMessage(int what) {
        sendMessage(what, null);
    }

    public void sendMessage(int what, Object data) {
        // Message.obtain takes a message from the shared pool instead of allocating one each time.
        Message msg = Message.obtain();
        msg.what = what;
        // With no data, obj stays null; only the OPEN and CLOSE cases read no payload.
        if (data != null) {
            msg.obj = data;
        }
        // Posting is asynchronous; the handler thread processes messages one at a time in the
        // order they were sent.
        mOperationHandler.sendMessage(msg);
    }
}
