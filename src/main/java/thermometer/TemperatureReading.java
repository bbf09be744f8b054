/*
 * Holds the values passed through ThermometerManager messages. Card and QR frames fill id,
 * temperature and the formatted time through the three-argument constructor. The connect event
 * uses the empty constructor and setDevice, leaving the other fields unset.
 */
package thermometer;

import android.bluetooth.BluetoothDevice;

public class TemperatureReading {

    private String id;

    private float temperature;

    private String time;

    private BluetoothDevice device;

    public TemperatureReading() {
    }

    public TemperatureReading(String id, float temperature, String time) {
        this.id = id;
        this.temperature = temperature;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public float getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
