/*
 * Wraps a list of device address strings as one message payload, holding the list passed in rather
 * than a copy.
 */
package com.zenridex.ble;

import java.util.List;

public class Devices {
    private List<String> mDeviceMap;

    public Devices(List<String> deviceMap) {
        mDeviceMap = deviceMap;
    }

    public List<String> getDeviceMap() {
        return mDeviceMap;
    }

    public void setDeviceMap(List<String> deviceMap) {
        mDeviceMap = deviceMap;
    }
}
