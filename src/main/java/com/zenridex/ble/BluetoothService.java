package com.zenridex.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import thermometer.BleThermometerClient;

/**
 * 蓝牙服务，启动时初始化体温枪连接(搜索、连接设备、接收数据)，停止时释放
 */
public class BluetoothService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BleThermometerClient.getInstance(getApplicationContext()).initialize();
    }

    @Override
    public void onDestroy() {
        BleThermometerClient.getInstance(getApplicationContext()).shutdown();
        super.onDestroy();
    }
}
