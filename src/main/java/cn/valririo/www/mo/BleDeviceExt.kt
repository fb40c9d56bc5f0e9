package cn.valririo.www.mo

/**
 * A further Bluetooth device paired for a target (bleDeviceExt table).
 */
class BleDeviceExt(val name: String?, val macAddress: String?, val deviceType: Int, val targetUid: Long, val isVersion3: Boolean)
