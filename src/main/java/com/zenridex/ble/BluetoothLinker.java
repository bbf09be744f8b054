/*
 * Scans for BLE devices advertising the name "Bluetooth BP", connects over GATT to a fixed service
 * and subscribes to its command characteristic. Incoming chunks are reassembled into frames ending
 * in 0x0D 0x0A, and each frame is parsed into a temperature reading that is passed to BTManager as
 * a numbered message. The shared instance comes from getInstance, and initial must run first
 * because it creates the handler thread that runs scan, connect, close and time-sync work as
 * messages 0 to 5; release undoes that setup. In auto-connect mode a repeating task rescans while
 * no candidate is known, and the first device found is connected and its address saved. In manual
 * mode each new address is reported as a list, and the scan stops after a configured delay.
 */
package com.zenridex.ble;

import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙连接，数据接收(蓝牙开启或关闭、设备连接、搜索设备)
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLinker {

    private static final String TAG = "BluetoothLinker";

    /**
     * Static and overwritten by every getInstance call, so the singleton uses the latest caller's
     * context for system services, preferences and broadcasts.
     */
    private static Context mContext;

    /**
     * Descriptor that setCharacteristicNotification writes so the command characteristic starts
     * sending values.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    /**
     * Characteristic subscribed to for incoming frames.
     */
    private static final UUID CMD_LINE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic written by syncTime.
     */
    private static final UUID DATA_LINE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Service holding both characteristics; if it is missing after discovery, a rescan starts.
     */
    private static final UUID ACS_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    /**
     * Reassembly buffer for frames split across notifications; mBufferSize counts valid bytes and
     * goes back to 0 after each complete frame or an overflowing chunk.
     */
    private final byte[] mBuffer = new byte[270];
    private int mBufferSize = 0;

    private OperationHandler mOperationHandler;

    /**
     * Manual-mode addresses, kept until stopScan clears them and reported as a whole each time one
     * is added.
     */
    private List<String> mDeviceMap = new ArrayList<>();
    /**
     * Auto-connect candidates; connect() uses index 0, and startScan empties the list.
     */
    private List<String> mBluetoothDevices = new ArrayList<>();

    /**
     * Guards stopScan so stopLeScan runs only after a matching startScan.
     */
    private boolean isStartScan;

    private Handler mScanHandler = new Handler();

    /**
     * Reposts itself every 10000 ms on the operation thread and starts a scan only while no
     * candidate is held, so startScan does not wipe a found address.
     */
    private final Runnable mScanDeviceTask = new Runnable() {
        @Override
        public void run() {
            if (mBluetoothDevices.size() <= 0) {
                startScan();
            }
            mOperationHandler.postDelayed(mScanDeviceTask, 10000);
        }
    };

    /**
     * INSTANCE is created once, on first access, under the JVM's class-initialization locking.
     */
    public static final class InstanceHolder {
        private static final BluetoothLinker INSTANCE = new BluetoothLinker();

        private InstanceHolder() {
        }
    }

    private BluetoothLinker() {
    }

    public static BluetoothLinker getInstance(Context context) {
        BluetoothLinker.mContext = context;
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must run before scanning or connecting because it creates mOperationHandler, which the
     * callbacks and receiver post to. Manager and adapter are fetched only when null, but each
     * call starts a new thread and registers the receiver again.
     */
    public void initial() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        }

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }

        HandlerThread handlerThread = new HandlerThread("bluetooth_linker");
        handlerThread.start();

        mOperationHandler = new OperationHandler(handlerThread.getLooper());

        registerReceiver();

        //自动连接模式下，定时扫描设备
        if (BTManager.getInstance(mContext).isIsAutoConnect()) {
            mOperationHandler.post(mScanDeviceTask);
        }
    }

    /**
     * Scan and GATT are stopped first, then the receiver is unregistered. Queued messages are
     * removed before the looper quits, so no pending scan or connect runs. Call initial again
     * before reuse.
     */
    public void release() {
        stopScan();
        closeGatt();
        unRegisterReceiver();
        mOperationHandler.removeCallbacksAndMessages(null);
        mOperationHandler.getLooper().quit();
        mBluetoothManager = null;
        mBluetoothAdapter = null;
        mBluetoothDevices.clear();
        mDeviceMap.clear();
    }

    /**
     * Results come only from this scan because the candidate list is cleared first. In manual mode
     * message 5 stops the scan after getScanBleMillis. In auto mode the scan runs until message 0
     * or 2 stops it.
     */
    public void startScan() {
        isStartScan = true;
        mBluetoothDevices.clear();
        mBluetoothAdapter.startLeScan(mLeScanCallback);

        if (!BTManager.getInstance(mContext).isIsAutoConnect()) {
            mOperationHandler.sendEmptyMessageDelayed(5, BTManager.getInstance(mContext).getScanBleMillis());
        }
    }

    /**
     * No-op unless a scan is running. In manual mode the found list is cleared so the next scan
     * reports addresses afresh.
     */
    public void stopScan() {
        if (isStartScan) {
            isStartScan = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);

            if (!BTManager.getInstance(mContext).isIsAutoConnect()) {
                mDeviceMap.clear();
            }
        }
    }

    /**
     * Builds a 10-byte frame: FE FA, year minus 2000, month 1 to 12 (Calendar months start at 0),
     * day, hour, minute, second, then 0D 0A.
     */
    private void syncTime() {
        Calendar calendar = Calendar.getInstance();

        final byte[] orders = {
                (byte) 0xFE, (byte) 0xFA, (byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1), (byte) (calendar.get(Calendar.DATE)),
                (byte) (calendar.get(Calendar.HOUR_OF_DAY)), (byte) (calendar.get(Calendar.MINUTE)),
                (byte) (calendar.get(Calendar.SECOND)), 0x0D, 0x0A
        };

        // Sends only while a GATT object exists, as a write that expects a response.
        if (mBluetoothGatt != null) {
            BluetoothGattCharacteristic charact = mBluetoothGatt.getService(ACS_SERVICE_UUID).getCharacteristic(DATA_LINE_UUID);
            if (charact != null) {
                charact.setValue(orders);
                charact.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                mBluetoothGatt.writeCharacteristic(charact);
            }
        }
    }

    /**
     * Closing any previous GATT first keeps a single connection. With autoConnect false,
     * connectGatt makes one direct attempt, and results arrive in mGattCallback.
     */
    public void connect(String address) {
        closeGatt();
        BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = remoteDevice.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * Used by message 0, it connects to the first candidate and does nothing when the list is
     * empty.
     */
    private void connect() {
        if (mBluetoothDevices.size() > 0) {
            connect(mBluetoothDevices.get(0));
        }
    }

    /**
     * Nulling the field after close makes onServicesDiscovered and syncTime skip the old
     * connection.
     */
    private void closeGatt() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mStatusReceive, intentFilter);
    }

    private void unRegisterReceiver() {
        mContext.unregisterReceiver(mStatusReceive);
    }

    /**
     * Returns early before initial or after closeGatt. It enables local delivery, then writes the
     * descriptor, which always receives the indication value whatever enabled is.
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                               boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }

        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC);

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

        mBluetoothGatt.writeDescriptor(descriptor);
    }

    private String getDeviceAddress() {
        SharedPreferences preferences = mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        return preferences.getString("device_address", "");
    }

    /**
     * Null or empty addresses are ignored; apply writes in the background.
     */
    private void saveDeviceAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        SharedPreferences preferences = mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_address", address);
        editor.apply();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Subscription waits for onServicesDiscovered, and discovery starts here.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();

                BTManager.getInstance(mContext).sendMessage(1610612737);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Message 4 closes the GATT and, in auto mode, rescans.
                mOperationHandler.sendEmptyMessage(4);

                BTManager.getInstance(mContext).sendMessage(1610612742);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Ignores discovery results that arrive after closeGatt.
            if (mBluetoothGatt == null) {
                return;
            }

            BluetoothGattService gattService = mBluetoothGatt.getService(ACS_SERVICE_UUID);

            if (gattService != null) {
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(CMD_LINE_UUID);
                if (gattCharacteristic != null) {
                    setCharacteristicNotification(gattCharacteristic, true);

                    BluetoothDevice bluetoothDevice = gatt.getDevice();
                    ParseData parseData = new ParseData();
                    parseData.setDevice(bluetoothDevice);
                    BTManager.getInstance(mContext).sendMessage(1610612738, parseData);
                } else {
                    // If the characteristic or the service is missing, a fresh scan starts instead
                    // of a connection report.
                    startScan();
                }
            } else {
                startScan();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();
            if (data == null || data.length == 0) {
                return;
            }
            String changed = ConvertUtil.bytes2hex(data);

            // A bare FE FA 0D 0A frame is the device requesting the time. Message 1 answers with
            // syncTime, and the frame is not buffered.
            if (changed.equalsIgnoreCase("fefa0d0a")) {
                mOperationHandler.sendEmptyMessage(1);
                return;
            }

            // A chunk that would pass 270 bytes discards both the partial frame and itself, so
            // buffering restarts with the next chunk.
            if (mBufferSize + data.length > mBuffer.length) {
                Arrays.fill(mBuffer, 0, mBufferSize, (byte) 0x00);
                mBufferSize = 0;
                return;
            }

            // For a one-byte chunk the 0D is taken from the buffer. For example, a chunk ending in
            // 0D followed by a chunk holding only 0A completes the frame.
            int last = data[data.length - 1] & 0xFF;
            int prev = data.length > 1 ? data[data.length - 2] & 0xFF : (mBufferSize > 0 ? mBuffer[mBufferSize - 1] & 0xFF : 0);
            if (last == 0x0A && prev == 0x0D) {
                for (int i = 0; i < data.length; i++) {
                    mBuffer[mBufferSize++] = data[i];
                }

                //判断数据类型
                int command = mBuffer[3] & 0xFF;

                // Byte 3 selects the parser: 0 for plain temperature, 1 for a card number, 2 for a
                // QR code. Any other value is dropped.
                switch (command) {
                    case 0x00:
                        dataWithoutCardId(mBuffer);
                        break;
                    case 0x01:
                        dataWithCardId(mBuffer);
                        break;
                    case 0x02:
                        dataOnQRCodeScan(mBuffer);
                        break;
                }

                // Clearing the used bytes and the size starts the next frame at index 0.
                for (int j = 0; j < mBufferSize; j++) {
                    mBuffer[j] = 0x00;
                }

                mBufferSize = 0;
            } else {
                // No terminator yet, so the chunk is appended and the next one awaited.
                for (int i = 0; i < data.length; i++) {
                    mBuffer[mBufferSize++] = data[i];
                }
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }
    };

    /**
     * Devices without a name, or with a different name, are ignored.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            if (!TextUtils.isEmpty(name) && name.equals("Bluetooth BP")) {
                // The contains check skips repeated scan results for an address. Message 0 stops
                // the scan and connects, and the address is saved.
                if (BTManager.getInstance(mContext).isIsAutoConnect()) {
                    if (!mBluetoothDevices.contains(device.getAddress())) {
                        mBluetoothDevices.add(device.getAddress());
                        mOperationHandler.sendEmptyMessage(0);

                        saveDeviceAddress(device.getAddress());
                    }
                } else {
                    if (!mDeviceMap.contains(device.getAddress())) {
                        mDeviceMap.add(device.getAddress());
                        // Devices wraps the live mDeviceMap list, and the whole list goes out with
                        // each new address.
                        BTManager.getInstance(mContext).sendMessage(1610612743, new Devices(mDeviceMap));
                    }
                }
            }
        }
    };

    private final BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the adapter turns on, message 3 starts a scan. When it turns off, message 2
            // closes GATT and stops scanning, and BTManager is told.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        mOperationHandler.sendEmptyMessage(3);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        mOperationHandler.sendEmptyMessage(2);
                        BTManager.getInstance(mContext).sendMessage(1610612742);
                        break;
                }
            }
        }
    };

    /**
     * Runs on the bluetooth_linker thread, so scan, connect, close and sync run one at a time in
     * queue order. Codes: 0 device found, 1 time request, 2 adapter off, 3 adapter on, 4
     * disconnected, 5 manual scan timeout.
     */
    public final class OperationHandler extends Handler {

        public OperationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopScan();
                    connect();
                    break;
                case 1:
                    syncTime();
                    break;
                case 2:
                    closeGatt();
                    stopScan();
                    break;
                case 3:
                    startScan();
                    break;
                case 4:
                    closeGatt();
                    if (BTManager.getInstance(mContext).isIsAutoConnect()) {
                        startScan();
                    }
                    break;
                case 5:
                    stopScan();
                    break;
            }
        }
    }

    private void dataWithCardId(byte[] context) {
        // Temperature is bytes 9 and 10 in tenths, high byte first, so 0x01 0x6D gives 365, which
        // is 36.5.
        float temperature = (context[9] << 8 | (context[10] & 0xFF)) / 10.0F;

        final byte[] cardNo = {
                context[5], context[6], context[7], context[8]
        };

        final byte[] time = {
                context[11], context[12], context[13], context[14]
        };

        String timeStr = appendDate(time);

        // Card bytes 5 to 8 become hex text, which is then converted to decimal text; bytes 11 to
        // 14 hold the packed time.
        String cardId = ConvertUtil.hex2dec(ConvertUtil.bytes2hex(cardNo));

        BTManager.getInstance(mContext).sendMessage(1610612740, new ParseData(cardId, temperature, timeStr));
    }

    /**
     * 在二维码枪模式下
     *
     * @param context 接收到的数据
     */
    private void dataOnQRCodeScan(byte[] context) {
        // Byte 5 is an unsigned length L. The text sits at 6 to 5+L, the temperature in the next
        // two bytes and the time in the four after. With L = 3 that gives text 6 to 8, temperature
        // 9 and 10, and time 11 to 14.
        byte qrCodeLength = context[5];
        byte[] qrCodeRaw = Arrays.copyOfRange(context, 6, (qrCodeLength & 0xFF) + 6);

        byte[] temp = Arrays.copyOfRange(context,((qrCodeLength & 0xFF) + 6), ((qrCodeLength & 0xFF) + 8));
        int temperature = (temp[0] << 8) | (temp[1] & 0xFF);

        String qrCode = "";
        // If the charset lookup fails, qrCode stays empty.
        try {
            qrCode = new String(qrCodeRaw, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // 编码不支持时使用空字符串
        }

        byte[] calendar = Arrays.copyOfRange(context, ((qrCodeLength & 0xFF) + 8), ((qrCodeLength & 0xFF) + 12));
        String time = appendDate(calendar);

        BTManager.getInstance(mContext).sendMessage(1610612741, new ParseData(qrCode, temperature / 10.0F, time));
    }

    private void dataWithoutCardId(byte[] data) {
        // Frames whose byte 2 is not 0x1A are ignored. Bytes 5 and 6 hold tenths, high byte first.
        if ((data[2] & 0xFF) == 0x1A) {
            int temperature = (data[5] << 8 | (data[6] & 0xFF));
            float temperature2 = temperature / 10.f;

            BTManager.getInstance(mContext).sendMessage(1610612739, temperature2);
        }
    }

    /**
     * Unpacks a 4-byte value, bits from high to low: years since 2000 from bit 26 up, month in 22
     * to 25, day in 17 to 21, hour in 12 to 16, minute in 6 to 11, second in 0 to 5. Fields below
     * 10 get a leading zero; low 12 bits of 0x79E give 30:30.
     */
    private String appendDate(byte[] data) {
        String value = ConvertUtil.bytes2hex(data);
        StringBuilder builder = new StringBuilder();
        int hex = Integer.valueOf(value, 16);
        builder.append((byte) (hex >> 26) + 2000);
        builder.append("-");
        byte month = (byte) ((hex >> 22) & 0x0F);
        if (month < 10) {
            builder.append("0");
        }
        builder.append(month);
        builder.append("-");

        byte day = (byte) ((hex >> 17) & 0x1F);
        if (day < 10) {
            builder.append("0");
        }

        builder.append(day);
        builder.append(" ");

        byte hour = (byte) ((hex >> 12) & 0x1F);
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");

        byte minute = (byte) ((hex >> 6) & 0x3F);
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);
        builder.append(":");

        byte second = (byte) (hex & 0x3f);
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second);
        return builder.toString();
    }
}
