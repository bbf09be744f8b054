/*
 * Serves as the entry point and event relay for the thermometer client. Scan and connect calls are
 * forwarded to the BleThermometerClient singleton, and the client reports back through sendCode
 * and sendMessage. Each report becomes a Message for a handler on its own bluetooth_operation
 * thread, which maps the code to one ThermometerListener callback. Listener methods therefore run
 * on that thread, not the main thread. The client reads the keep-scanning flag and the scan
 * timeout each time it decides how to scan.
 */
package thermometer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenridex.ble.BluetoothService;

public class ThermometerManager {

    private static Context appContext;

    private ThermometerListener listener;

    /**
     * Codes without a branch are ignored. With no listener attached, each event is dropped, not
     * kept for later.
     */
    private final class ThermometerHandler extends Handler{

        public ThermometerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1610612737:
                    if(listener != null){
                        listener.onDeviceOpen();
                    }
                    break;
                case 1610612738:
                    if(listener != null){
                        // The connect event carries its device inside a TemperatureReading. Code
                        // 1610612739 carries a boxed Float, and the card and user-id codes carry
                        // full readings.
                        TemperatureReading reading = (TemperatureReading) msg.obj;
                        listener.onDeviceConnect(reading.getDevice());
                    }
                    break;
                case 1610612739:
                    if(listener != null){
                        Float temperature = (Float) msg.obj;
                        listener.onDeviceTemperatureReceive(temperature);
                    }
                    break;
                case 1610612740:
                    if(listener != null){
                        TemperatureReading reading = (TemperatureReading) msg.obj;
                        listener.onDeviceTemperatureWithCardIdReceive(reading.getId(), reading.getTemperature(), reading.getTime());
                    }
                    break;
                case 1610612741:
                    if(listener != null){
                        TemperatureReading reading = (TemperatureReading) msg.obj;
                        listener.onDeviceTemperatureWithUserIdReceive(reading.getId(), reading.getTemperature(), reading.getTime());
                    }
                    break;
                case 1610612743:
                    if(listener != null){
                        FoundDevicesEvent event = (FoundDevicesEvent) msg.obj;
                        listener.onDeviceFounded(event.getDevices());
                    }
                    break;
                case 1610612742:
                    if(listener != null){
                        listener.onDeviceClose();
                    }
                    break;
            }
        }
    }

    private abstract static class InstanceHolder{
        private static final ThermometerManager INSTANCE = new ThermometerManager();

        public static ThermometerManager getInstance(){
            return INSTANCE;
        }
    }

    /**
     * 获取单例对象
     * @param context
     * @return
     */
    public static ThermometerManager getInstance(Context context){
        // Only the first caller's context is kept, reduced to its application context; contexts
        // passed in later calls are ignored.
        if(appContext == null){
            appContext = context.getApplicationContext();
        }
        return InstanceHolder.getInstance();
    }

    /**
     * Defaults to 10 seconds; the client uses it to end a scan when keep-scanning is off.
     */
    private long scanTimeoutMs = 10 * 1000;

    /**
     * Defaults to true. The client reads it on scan start and stop, on each match and on each
     * disconnect, so a change takes effect at the next such event.
     */
    private boolean keepScanning = true;

    private ThermometerHandler handler;

    private final HandlerThread workerThread = new HandlerThread("bluetooth_operation");

    private ThermometerManager(){
        // The looper exists only after start, so the handler is built after the thread starts.
        workerThread.start();
        handler = new ThermometerHandler(workerThread.getLooper());
    }

    /**
     * 是否保持持续搜索
     * @param keepScanning
     */
    public ThermometerManager setKeepScanning(boolean keepScanning){
        // Returns this so calls can be chained.
        this.keepScanning = keepScanning;
        return this;
    }

    /**
     * 连接设备
     * @param address
     */
    public void connectDevice(String address) {
        BleThermometerClient.getInstance(appContext).connect(address);
    }

    /**
     * 获取体温枪的搜索超时时间
     * @return
     */
    public long getScanTimeout() {
        return scanTimeoutMs;
    }

    /**
     * 设置体温枪监听器
     * @param listener
     */
    public void attachListener(ThermometerListener listener) {
        // Replaces any earlier listener, then starts BluetoothService with startService on every
        // call.
        this.listener = listener;
        //启动蓝牙服务
        Intent intent = new Intent(appContext, BluetoothService.class);
        appContext.startService(intent);
    }

    /**
     * 是否保持扫描状态
     * @return
     */
    public boolean isKeepScanning() {
        return keepScanning;
    }

    /**
     * 发送消息类型
     * @param code
     */
    public void sendCode(int code) {
        sendMessage(code, null);
    }

    /**
     * 发送消息
     * @param code
     * @param msg
     */
    public void sendMessage(int code, Object msg) {
        // Takes a Message from the shared pool; obj stays unset when msg is null, as it is for
        // sendCode.
        Message message = Message.obtain();
        message.what = code;
        if(msg != null){
            message.obj = msg;
        }
        handler.sendMessage(message);
    }

    /**
     * 开始扫描
     */
    public void startScan(){
        BleThermometerClient.getInstance(appContext).startScan();
    }

    /**
     * 停止扫描
     */
    public void stopScan(){
        BleThermometerClient.getInstance(appContext).stopScan();
    }
}
