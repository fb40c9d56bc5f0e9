package cn.valririo.www.input

import cn.valririo.www.database.ProductManager
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.SettingUtil

/**
 * What an input event names.
 */
object InputEventProcessor {
    /** The uid of the product whose barcode the EPC of a tag event (data) holds; -1 when none. */
    fun findUidByEvent(event: InputEvent): Long {
        val barcode = SettingUtil.decodeBarcodeFromEpc(event.data) ?: return -1
        return ProductManager.getInstance().findSdkProductsByBarcode(barcode).firstOrNull()?.uid ?: -1
    }
}
