package cn.valririo.www.mo;

/**
 * A Bluetooth device the app pairs with, by what it is used for.
 */
public class BluetoothDevice {
    public enum BluetoothDeviceEnum {
        ELE_SCALE
    }
}
