package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import cn.valririo.www.database.StocktakingResultDao
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingSchemeTaskResult
import java.math.BigDecimal

/**
 * The quantities counted for one shelf task, as stored on this device (StocktakingResultDao), and
 * the product counted last.
 */
class CollectingData(val schemeTask: StocktakingSchemeTask) {
    var results: List<StocktakingSchemeTaskResult> = ArrayList()
        private set
    var currentProduct: Product? = null
        private set
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Products counted and their quantities summed. */
    fun getSummary(): Array<BigDecimal> =
        arrayOf(BigDecimal(results.size), results.fold(BigDecimal.ZERO) { sum, r -> sum.add(r.quantity ?: BigDecimal.ZERO) })

    fun getCollectedItems(): Collection<StocktakingSchemeTaskResult> = results

    fun getCategoryCount(categoryUid: Long?): Long = results.count { it.sdkProduct.categoryUid == categoryUid }.toLong()

    /** The product just counted (null when it is not known) becomes the current one. */
    fun addProduct(product: Product?) {
        if (product != null) currentProduct = product
    }

    /** Takes the rows stored for the task, then calls back. */
    fun save(callback: Callback) {
        results = StocktakingResultDao.getInstance().query("schemeTaskUid=?", arrayOf(schemeTask.uid.toString()))
        listener?.onChanged()
        callback.onSuccess()
    }

    /** Drops the task's stored rows. */
    fun clearData() {
        StocktakingResultDao.getInstance().delete("schemeTaskUid=?", arrayOf(schemeTask.uid.toString()))
        results = ArrayList()
        currentProduct = null
        listener?.onChanged()
    }

    interface Callback {
        fun onSuccess()
    }

    interface Listener {
        fun onChanged()
    }
}
