package cn.valririo.www.service.common

import cn.valririo.www.hardware.device.event.HardwareOrderEvent
import cn.valririo.www.otto.BusProvider

/** Hands order events to the hardware (kitchen displays, printers) listening on the bus. */
class HardwareService private constructor() {
    fun sendEvent(event: HardwareOrderEvent) {
        BusProvider.getInstance().post(event)
    }

    companion object {
        private val instance = HardwareService()

        @JvmStatic
        fun getInstance() = instance
    }
}
