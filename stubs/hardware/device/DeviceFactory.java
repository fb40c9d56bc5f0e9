/*
 * Stand-in for the terminal vendor's device SDK (hardware.device), which runs only on its terminals:
 * create() gives the terminal's devices as one object, here a description of the machine.
 */
package hardware.device;

public class DeviceFactory {
    public final String model = android.os.Build.MODEL;

    public static DeviceFactory create() {
        return new DeviceFactory();
    }
}
