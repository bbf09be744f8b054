package com.zenridex.ble;

import android.bluetooth.BluetoothDevice;

public class ParseData {
    private String mCardId;
    private float mTemperature;
    private String mTime;
    private BluetoothDevice mDevice;

    public ParseData() {
    }

    public ParseData(String cardId, float temperature, String time) {
        mCardId = cardId;
        mTemperature = temperature;
        mTime = time;
    }

    public String getCardId() {
        return mCardId;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public String getTime() {
        return mTime;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }
}
