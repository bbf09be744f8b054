/*
 * Drives a Bluetooth LE thermometer on Android. It scans for devices named "Bluetooth BP",
 * connects over GATT and turns on indications for the FFF1 characteristic. Incoming chunks are
 * rebuilt into frames that end in 0x0D 0x0A, then parsed as temperature, card or QR readings.
 * Readings and link changes go out as coded messages through ThermometerManager. The GATT, scan
 * and broadcast callbacks post scan, connect and teardown steps to LinkHandler's own thread.
 * initialize must run before startScan, stopScan or connect, because they use the adapter and link
 * handler it sets up; shutdown releases them again.
 */
package thermometer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BleThermometerClient {

    private static Context appContext;

    private abstract static class ControllerHolder{
        private static final BleThermometerClient INSTANCE = new BleThermometerClient();

        public static BleThermometerClient getInstance(){
            return INSTANCE;
        }
    }

    /**
     * Each call replaces the static context that every instance method uses, then returns the one
     * lazily built instance; ThermometerManager passes its application context here.
     */
    public static BleThermometerClient getInstance(Context context){
        appContext = context;
        return ControllerHolder.getInstance();
    }

    private BluetoothManager bluetoothManager;

    private BluetoothAdapter bluetoothAdapter;

    private BluetoothGatt gatt;

    private LinkHandler linkHandler;

    /**
     * Holds one frame as it is rebuilt from notification chunks; receiveCount is the number of
     * bytes filled so far, and more than 270 bytes cannot be held.
     */
    private final byte[] receiveBuffer = new byte[270];

    private int receiveCount = 0;

    /**
     * Addresses reported while keep-scanning is off. The same list object is handed to
     * FoundDevicesEvent, and in that mode stopScan empties it.
     */
    private List seenAddresses = new ArrayList();

    /**
     * Addresses queued for connection in keep-scanning mode; startScan empties it, and
     * connectFirstPending uses only its first entry.
     */
    private List pendingAddresses = Collections.synchronizedList(new ArrayList());

    /**
     * Once initialize queues it, this reposts itself every 10 seconds on linkHandler and starts a
     * scan only when nothing is queued. The loop ends when shutdown clears the handler's
     * callbacks.
     */
    private final Runnable scanRestartTask = new Runnable() {
        @Override
        public void run() {
            if(pendingAddresses.size() <= 0){
                startScan();
            }
            linkHandler.postDelayed(scanRestartTask, 10000);
        }
    };

    private boolean scanning;

    private Handler mainHandler = new Handler();

    /**
     * Runs on the bluetooth_linker thread so scan, connect and release steps happen one at a time.
     * Message 0 comes after a match, 1 after an FE FA 0D 0A notification, 2 and 3 when the adapter
     * turns off and on, 4 after a disconnect and 5 at the scan timeout.
     */
    private final class LinkHandler extends Handler{

        public LinkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    //当匹配到设备后, 停止搜索, 开始连接设备
                    stopScan();
                    connectFirstPending();
                    break;
                case 1:
                    //当链接设备后, 校时操作
                    syncTime();
                    break;
                case 2:
                    //当系统的蓝牙被关闭了, 则释放和停止连接设备了
                    closeGatt();
                    stopScan();
                    break;
                case 3:
                    //当系统的蓝牙开关重新打开后, 则重新开始搜索体温枪设备
                    startScan();
                    break;
                case 4:
                    //当和设备连接中断后, 释放GATT, 持续搜索模式下重新开始搜索, 就是重连操作
                    closeGatt();
                    if(ThermometerManager.getInstance(appContext).isKeepScanning()){
                        startScan();
                    }
                    break;
                case 5:
                    //停止搜索体温枪设备
                    stopScan();
                    break;
            }
        }
    }

    /**
     * The standard Client Characteristic Configuration descriptor; writing it turns on indications
     * for the notify characteristic.
     */
    private static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final UUID NOTIFY_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"); //返回的温度 Characteristic 的 UUID

    private static final UUID WRITE_CHAR_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");  //写的 UUID

    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");     //服务 UUID

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        /**
         * 连接状态变化
         * @param gatt
         * @param status
         * @param newState
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            new StringBuilder().append("onConnectionStateChange: ").append(newState == BluetoothProfile.STATE_CONNECTED);
            // A connect starts service discovery, whose result arrives in onServicesDiscovered. A
            // disconnect hands the release and any rescan to the link thread. Other states send
            // nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 发现服务
                gatt.discoverServices();
                //通知体温枪已打开
                ThermometerManager.getInstance(appContext).sendCode(1610612737);
            }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                //断开时，通知重新连接
                linkHandler.sendEmptyMessage(4);
                //通知体温枪已关闭
                ThermometerManager.getInstance(appContext).sendCode(1610612742);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Returns at once if closeGatt has already cleared the field; the lookups below use
            // the stored handle, not the argument.
            if(BleThermometerClient.this.gatt == null){
                return;
            }
            BluetoothGattService gattService = BleThermometerClient.this.gatt.getService(SERVICE_UUID);
            if(gattService != null) {
                new StringBuilder().append("onServicesDiscovered: 发现服务").append(gattService.toString());
                BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(NOTIFY_CHAR_UUID);
                if(characteristic != null){
                    // Once indications are on, the listener gets a connect event that carries only
                    // the device, inside a TemperatureReading whose other fields stay unset.
                    enableIndication(characteristic, true);
                    BluetoothDevice device = gatt.getDevice();
                    TemperatureReading reading = new TemperatureReading();
                    reading.setDevice(device);
                    ThermometerManager.getInstance(appContext).sendMessage(1610612738, reading);
                }else{
                    // A peer that lacks the expected characteristic or service triggers a new
                    // scan, which also empties pendingAddresses.
                    startScan();
                }
            }else{
                //如果体温枪服务为空，则重新搜索
                startScan();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] bytes = characteristic.getValue();
            if(bytes == null || bytes.length == 0){
                return;
            }
            // A value of exactly the four bytes FE FA 0D 0A triggers syncTime on the link thread
            // and never enters the frame buffer.
            if(HexUtil.toHex(bytes).equalsIgnoreCase("fefa0d0a")) {
                linkHandler.sendEmptyMessage(1);
            }else{
                // If the chunk does not fit, both the buffered bytes and this chunk are dropped.
                // For example, with 260 bytes held, a 20-byte chunk is discarded along with them.
                if(bytes.length > receiveBuffer.length - receiveCount){
                    //数据超出缓存容量时，丢弃当前缓存并重新开始接收数据
                    for (int i = 0; i < receiveCount; i++) {
                        receiveBuffer[i] = 0x00;
                    }
                    receiveCount = 0;
                    return;
                }
                // With two or more bytes, the byte before the last comes from the chunk itself;
                // with one byte, it comes from the last buffered byte. A terminator split as ...0D
                // | 0A across two chunks is therefore still found. A lone byte on an empty buffer
                // compares against 0.
                int prev = bytes.length > 1 ? bytes[bytes.length - 2] & 0xff : (receiveCount > 0 ? receiveBuffer[receiveCount - 1] & 0xff : 0);
                // Without the terminator the chunk is only appended, and parsing waits for a later
                // chunk.
                if((bytes[bytes.length - 1] & 0xff) != 0x0A || prev != 0x0D) {
                    //当接收到的数据不是以0x0D 0x0A结尾时，缓存继续接收数据
                    for (int i = 0; i < bytes.length; i++) {
                        receiveBuffer[receiveCount] = bytes[i];
                        receiveCount++;
                    }
                }else{
                    //当接收到的数据以0x0D 0x0A结尾时，解析整帧后重新开始接收数据
                    for (int i = 0; i < bytes.length; i++) {
                        receiveBuffer[receiveCount] = bytes[i];
                        receiveCount++;
                    }

                    // Byte 3 of the rebuilt frame picks the parser: 0 for temperature, 1 for card,
                    // 2 for QR. Any other value is dropped. The parsers read the shared buffer, so
                    // they must finish before it is zeroed below.
                    byte type = (byte) (receiveBuffer[3] & 0xff);
                    switch (type) {
                        case (byte) 0x00:
                            handleTemperatureFrame(receiveBuffer);
                            break;
                        case (byte) 0x01:
                            handleCardFrame(receiveBuffer);
                            break;
                        case (byte) 0x02:
                            handleQrFrame(receiveBuffer);
                            break;
                    }

                    //清空接收数据的缓存数据
                    for (int i = 0; i < receiveCount; i++) {
                        receiveBuffer[i] = 0x00;
                    }
                    receiveCount = 0;
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String deviceName = device.getName();
            // Only advertisers named exactly "Bluetooth BP" count; devices with no name are
            // ignored.
            if (!TextUtils.isEmpty(deviceName) && deviceName.equals("Bluetooth BP")) {
                if(ThermometerManager.getInstance(appContext).isKeepScanning()) {
                    // startScan clears the list, so each device is queued at most once per scan.
                    // Queuing posts message 0, which stops the scan and connects the first queued
                    // address. The address is also stored as device_address in the device
                    // preferences.
                    if(!pendingAddresses.contains(device.getAddress())) {
                        pendingAddresses.add(device.getAddress());
                        linkHandler.sendEmptyMessage(0);
                        //保存设备的macAddress
                        saveLastDevice(device.getAddress());
                    }
                }else{
                    new StringBuilder().append("onLeScan: ").append(device.getAddress());
                    // Outside keep-scanning mode each new address is added, and the whole list is
                    // reported, so listeners see every address found since the last stopScan.
                    if(!seenAddresses.contains(device.getAddress())) {
                        seenAddresses.add(device.getAddress());
                        ThermometerManager.getInstance(appContext).sendMessage(1610612743, new FoundDevicesEvent(seenAddresses));
                    }
                }
            }
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Only STATE_ON and STATE_OFF act; the transitional states and the default 0 fall
                // through. On STATE_OFF the close code goes out at once, while the GATT release
                // waits its turn on the link thread.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        //蓝牙开启
                        linkHandler.sendEmptyMessage(3);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        //蓝牙关闭
                        linkHandler.sendEmptyMessage(2);
                        //通知体温枪已关闭
                        ThermometerManager.getInstance(appContext).sendCode(1610612742);
                        break;
                }
            }
        }
    };

    public BleThermometerClient() {
    }

    /**
     * 初始化数据
     */
    public void initialize(){
        // The manager and adapter are fetched once and kept across calls until shutdown nulls
        // them.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) appContext
                    .getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        //链接蓝牙多线程处理
        HandlerThread linkThread = new HandlerThread("bluetooth_linker");
        // Each call starts a new bluetooth_linker thread, replaces linkHandler and registers the
        // receiver again, so each call should be paired with shutdown.
        linkThread.start();
        linkHandler = new LinkHandler(linkThread.getLooper());
        //注册广播, 为了监听蓝牙的开升关闭动作
        registerStateReceiver();
        //如果需要持续扫描蓝牙设备
        if(ThermometerManager.getInstance(appContext).isKeepScanning()){
            // The keep-scanning flag is read here only to start the restart loop: the first scan
            // starts at once, then again every 10 seconds while nothing is queued.
            linkHandler.post(scanRestartTask);
        }
    }

    /**
     * 注册广播
     */
    private void registerStateReceiver(){
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        appContext.registerReceiver(stateReceiver, filter);
    }

    /**
     * 关闭体温枪数据
     */
    public void shutdown(){
        //停止搜索
        stopScan();
        closeGatt();
        //关闭蓝牙广播
        unregisterStateReceiver();
        // Clearing the queue first stops scanRestartTask and any pending steps before the looper
        // quits and ends the bluetooth_linker thread.
        linkHandler.removeCallbacksAndMessages(null);
        linkHandler.getLooper().quit();
        // These are nulled only after stopScan and closeGatt have used them; startScan or connect
        // needs initialize again after this.
        bluetoothManager = null;
        bluetoothAdapter = null;
        pendingAddresses.clear();
        seenAddresses.clear();
    }

    /**
     * 保存体温枪macAddress
     * @param address
     */
    private void saveLastDevice(String address) {
        if(TextUtils.isEmpty(address)){
            return;
        }
        // Written asynchronously by apply, replacing any earlier address, so only the latest match
        // is kept.
        SharedPreferences settings = appContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("device_address", address);
        editor.apply();
    }

    /**
     * 关闭蓝牙GATT数据
     */
    private void closeGatt() {
        // Does nothing when no connection is held. Nulling the field makes onServicesDiscovered
        // and syncTime skip work on a closed handle.
        if(gatt != null){
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * 取消注册广播
     */
    private void unregisterStateReceiver(){
        appContext.unregisterReceiver(stateReceiver);
    }

    /**
     * 解析体温值
     * @param bytes
     */
    private void handleTemperatureFrame(byte[] bytes) {
        // Only frames whose byte 2 is 0x1A are used. Bytes 5 and 6 form a big-endian value in
        // tenths, with the high byte sign-extended: 0x01 0x6D gives 365, which is sent as 36.5.
        byte type = (byte) (bytes[2] & 0xff);
        if (type == 0x1A) {
            int t1 = bytes[5];
            t1 <<= 8;
            int t2 = bytes[6] & 0xff;
            int temperatureTemp = t1 | t2;
            float temperature = temperatureTemp / 10f;
            new StringBuilder().append("temperature: ").append(temperature);
            ThermometerManager.getInstance(appContext).sendMessage(1610612739, temperature);
        }
    }

    /**
     * 解析QR数据
     * @param bytes
     */
    private void handleQrFrame(byte[] bytes) {
        // Byte 5 holds the QR length n. The QR text fills bytes 6 to 5+n, followed by two
        // temperature bytes and four timestamp bytes. With n = 3, the text is bytes 6..8, the
        // temperature 9..10 and the time 11..14.
        int length = (bytes[5] & 0xff);
        byte[] qrCodeBytes = Arrays.copyOfRange(bytes, 5 + 1, 5 + 1 + length);
        byte[] temperatureBytes = Arrays.copyOfRange(bytes, 5 + 1 + length, 5 + 1 + length + 2);
        // Uses the same big-endian tenths encoding as handleTemperatureFrame.
        int t1 = temperatureBytes[0] << 8;
        int t2 = (temperatureBytes[1] & 0xff);
        int value = t1 | t2;
        float temperature = value / 10f;
        String id = "";
        //QR code
        try {
            // The bytes are decoded as UTF-8; if the encoding exception is thrown, id stays an
            // empty string.
            id = new String(qrCodeBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            new StringBuilder().append("dataOnQRCodeScan: ").append(e.toString());
        }
        byte[] timestampBytes = Arrays.copyOfRange(bytes, 5 + 1 + length + 2, 5 + 1 + length + 2 + 4);
        String time = parseTimestamp(timestampBytes);

        new StringBuilder().append("qr_code: ").append(id).append("  temperature: ").append(temperature).append(" time: ")
                .append(time);
        ThermometerManager.getInstance(appContext).sendMessage(1610612741, new TemperatureReading(id, temperature, time));
    }

    /**
     * 解析卡号
     * @param bytes
     */
    private void handleCardFrame(byte[] bytes) {
        // The card layout is fixed: id in bytes 5..8, temperature in 9..10 as big-endian tenths,
        // timestamp in 11..14. For example, 0x01 0x72 gives 370, so 37.0.
        int t1 = bytes[9] << 8;
        int t2 = (bytes[10] & 0xff);
        int value = t1 | t2;
        float temperature = value / 10f;
        byte[] cardIdBytes = new byte[]{
                bytes[5],
                bytes[6],
                bytes[7],
                bytes[8]
        };
        byte[] timestampBytes = new byte[]{
                bytes[11],
                bytes[12],
                bytes[13],
                bytes[14]
        };
        String time = parseTimestamp(timestampBytes);
        // The four id bytes pass through HexUtil.toHex, then HexUtil.hexToDecimal, to form the id
        // string.
        String id = HexUtil.hexToDecimal(HexUtil.toHex(cardIdBytes));
        new StringBuilder().append("cardId: ").append(id).append("  temperature: ").append(temperature).append(" time: ")
                .append(time);
        ThermometerManager.getInstance(appContext).sendMessage(1610612740, new TemperatureReading(id, temperature, time));
    }

    /**
     * 解析时间戳数据
     * @param bytes
     * @return
     */
    private String parseTimestamp(byte[] bytes) {
        // The four bytes form one big-endian 32-bit word. It packs the year offset in bits 26 and
        // up, month in 22..25, day in 17..21, hour in 12..16, minute in 6..11 and second in 0..5.
        String timestampHex = HexUtil.toHex(bytes);
        StringBuilder str = new StringBuilder();
        int dates = Integer.valueOf(timestampHex, 16);
        byte year = (byte) (dates >> 26);
        byte month = (byte) (dates >> 22 & 0x0f);
        byte day = (byte) (dates >> 17 & 0x1f);
        byte hour = (byte) (dates >> 12 & 0x1f);
        byte minute = (byte) (dates >> 6 & 0x3f);
        byte second = (byte) (dates & 0x3f);
        // The year field is added to 2000, and every other field below 10 gets a leading zero,
        // giving yyyy-MM-dd HH:mm:ss; a minute of 7 prints as 07.
        str.append(year + 2000).append("-");
        if (month < 10) {
            str.append("0");
        }
        str.append(month).append("-");
        if (day < 10) {
            str.append("0");
        }
        str.append(day).append(" ");
        if (hour < 10) {
            str.append("0");
        }
        str.append(hour).append(":");
        if (minute < 10) {
            str.append("0");
        }
        str.append(minute).append(":");
        if (second < 10) {
            str.append("0");
        }
        str.append(second);
        return str.toString();
    }

    /**
     * 连接第一个待连接的设备
     */
    private void connectFirstPending() {
        // Does nothing on an empty queue; only index 0 is tried, even when more addresses are
        // queued.
        if(pendingAddresses.size() > 0) {
            connect((String) pendingAddresses.get(0));
        }
    }

    /**
     * Turns on local delivery for the characteristic, then writes the indication value to its
     * 0x2902 descriptor so the peripheral starts sending. Does nothing without an adapter or an
     * open GATT handle.
     */
    private void enableIndication(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (gatt != null) {
            gatt.setCharacteristicNotification(characteristic, enabled);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 开始搜索体温枪
     */
    public void startScan() {
        // Clearing the queue lets devices that were queued before be matched and connected again.
        // When keep-scanning is off, stop message 5 is queued after getScanTimeout, 10 seconds by
        // default; in keep-scanning mode the scan runs until a match stops it.
        scanning = true;
        pendingAddresses.clear();
        bluetoothAdapter.startLeScan(scanCallback);
        if(!ThermometerManager.getInstance(appContext).isKeepScanning()) {
            linkHandler.sendEmptyMessageDelayed(5,
                    ThermometerManager.getInstance(appContext).getScanTimeout());
        }
    }

    /**
     * 停止搜索体温枪
     */
    public void stopScan() {
        // Acts only after a scan was started, so repeated calls stop the adapter only once. When
        // keep-scanning is off, the found list also resets, so the next scan reports addresses
        // afresh.
        if (scanning) {
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
            if(!ThermometerManager.getInstance(appContext).isKeepScanning()){
                seenAddresses.clear();
            }
        }
    }

    public void connect(String address) {
        // Any earlier connection is released first, so only one GATT handle is held at a time.
        // autoConnect false asks for a direct connection, and its state changes arrive in
        // gattCallback.
        closeGatt();
        gatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(appContext, false, gattCallback);
    }

    /**
     * 同步时间到设备端
     */
    private void syncTime() {
        Calendar calendar = Calendar.getInstance();
        // The frame is FE FA, then year minus 2000, month, day, hour, minute and second, then 0D
        // 0A. Calendar months start at 0, hence the +1.
        byte year = (byte) (calendar.get(Calendar.YEAR) - 2000);
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte day = (byte) (calendar.get(Calendar.DATE));
        byte hour = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
        byte minute = (byte) (calendar.get(Calendar.MINUTE));
        byte second = (byte) (calendar.get(Calendar.SECOND));
        byte end1 = 0x0d;
        byte end2 = 0x0a;
        byte[] bytes = new byte[]{(byte) 0xFE, (byte) 0xFA, year, month, day,
                hour, minute, second, end1, end2};

        new StringBuilder().append("syncTime: ").append(HexUtil.toHex(bytes));
        // Sent as a write with response to FFF2, and only while a connection is held; it is
        // skipped when the write characteristic is missing.
        if(gatt != null) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_CHAR_UUID);
            if (null == characteristic) {
                return;
            }
            characteristic.setValue(bytes);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            gatt.writeCharacteristic(characteristic);
        }
    }
}
