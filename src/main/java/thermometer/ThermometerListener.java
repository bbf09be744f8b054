package thermometer;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface ThermometerListener {

    /**
     * 设备打开时触发该回调
     */
    void onDeviceOpen();

    /**
     * 当设备关闭时触发该回调
     */
    void onDeviceClose();

    /**
     * 当设备连接时触发该回调
     * @param device
     */
    void onDeviceConnect(BluetoothDevice device);

    /**
     * 当设备读取到体温值后触发该回调
     * @param temperature
     */
    void onDeviceTemperatureReceive(float temperature);

    /**
     * 当设备读取到带卡号的体温后触发该回调
     * @param id
     * @param temperature
     * @param time
     */
    void onDeviceTemperatureWithCardIdReceive(String id, float temperature, String time);

    /**
     * 当设备读取到带用户ID的体温后触发该回调
     * @param id
     * @param temperature
     * @param time
     */
    void onDeviceTemperatureWithUserIdReceive(String id, float temperature, String time);

    /**
     * 当发现有新设备时触发该回调
     * @param devices
     */
    void onDeviceFounded(List devices);
}
