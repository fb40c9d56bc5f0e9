package cn.valririo.www.mo

/**
 * A tag the RFID reader read: its EPC, signal strength (RSSI) and read count.
 */
class EPCInfo(var EPC: String, var rssi: Int, var count: Int)
