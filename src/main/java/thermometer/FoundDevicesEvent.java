/*
 * Carries the list of found addresses to onDeviceFounded, keeping the list reference it was given.
 */
package thermometer;

import java.util.List;

public class FoundDevicesEvent {

    private List devices;

    /**
     * 构造器
     * @param devices
     */
    public FoundDevicesEvent(List devices) {
        this.devices = devices;
    }

    public List getDevices() {
        return devices;
    }
}
