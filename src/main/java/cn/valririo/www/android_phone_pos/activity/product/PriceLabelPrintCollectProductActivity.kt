package cn.valririo.www.android_phone_pos.activity.product

/**
 * Collects products as LabelPrintCollectProductActivity does and prints price labels of them.
 */
class PriceLabelPrintCollectProductActivity : LabelPrintCollectProductActivity() {
    override val priceLabel = true
}
