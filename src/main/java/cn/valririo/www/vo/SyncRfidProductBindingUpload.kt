package cn.valririo.www.vo

import java.io.Serializable

/** A card to bind to a product, as the back end's rfidProductBinding/save takes it. */
data class SyncRfidProductBindingUpload(val productUid: Long, val rfidCardId: String) : Serializable
