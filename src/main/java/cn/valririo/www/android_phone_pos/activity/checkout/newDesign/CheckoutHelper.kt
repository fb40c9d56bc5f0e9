package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import cn.valririo.www.app.RamStatic
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import java.math.BigDecimal

/**
 * Works the sale's totals out again from its lines: refund lines (negative quantity) and exchange
 * lines, and the amount due (exchange less refund); then tells the selling screens (refresh 19).
 */
object CheckoutHelper {
    @JvmStatic
    fun recalculate() {
        val data = RamStatic.sellingMrg.sellingData
        data.refundQuantity = BigDecimal.ZERO
        data.refundAmount = BigDecimal.ZERO
        data.exchangeQuantity = BigDecimal.ZERO
        data.exchangeAmount = BigDecimal.ZERO
        for (line in data.salingPlus) {
            val amount = line.sdkProduct.sellPrice.multiply(line.qty.abs())
            if (line.qty.signum() < 0) {
                data.refundQuantity = data.refundQuantity.add(line.qty.abs())
                data.refundAmount = data.refundAmount.add(amount)
            } else {
                data.exchangeQuantity = data.exchangeQuantity.add(line.qty)
                data.exchangeAmount = data.exchangeAmount.add(amount)
            }
        }
        data.amount = data.exchangeAmount.subtract(data.refundAmount)
        BusProvider.getInstance().post(RefreshEvent(19, null))
    }
}
