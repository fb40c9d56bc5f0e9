package cn.valririo.www.hardware.manager

import hardware.my_printer.PrinterManager

/** The terminal's devices. */
object HardwareManager {
    /** Readies the devices again with the settings saved (the RFID reader reads them as it decodes). */
    @JvmStatic
    fun initDevices() {
        PrinterManager.initPrinters()
    }
}
