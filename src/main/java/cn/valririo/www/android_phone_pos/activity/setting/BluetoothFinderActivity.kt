package cn.valririo.www.android_phone_pos.activity.setting

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.setting.CardSettings

/**
 * Lists the devices paired with the host's Bluetooth; the one tapped becomes the device of the
 * kind in the "bluetooth_Device_Enum" extra (the electronic scale).
 */
class BluetoothFinderActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val devices = BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList() ?: emptyList()
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, devices.map { "${it.name} ${it.address}" })
        list.setOnItemClickListener { _, _, position, _ ->
            if (intent.getSerializableExtra("bluetooth_Device_Enum") == BluetoothDeviceEnum.ELE_SCALE) {
                CardSettings.setBluetoothScaleAddress(devices[position].address)
            }
            finish()
        }
        setContentView(list)
    }
}
