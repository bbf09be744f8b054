/*
 * Declares seven listener methods: two take no arguments, one takes a list of address strings, one
 * takes a BluetoothDevice, and three take a temperature, two of those with id and date strings.
 */
package com.zenridex.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface IBluetoothOperationCallback {

    void onDeviceOpen();

    void onDeviceClose();

    void onDeviceFounded(List<String> deviceMap);

    void onDeviceConnect(BluetoothDevice device);

    void onDeviceTemperatureReceive(float temp);

    void onDeviceTemperatureWithUserIdReceive(String userId, float temperature, String date);

    void onDeviceTemperatureWithCardIdReceive(String cardId, float temperature, String date);
}
