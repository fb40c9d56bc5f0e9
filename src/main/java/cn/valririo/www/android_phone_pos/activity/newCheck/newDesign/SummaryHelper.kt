package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.database.Cursor
import cn.leapad.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.database.ProductManager
import cn.valririo.www.vo.SdkCategoryOption

/**
 * The summary of a committed plan from its counted lines (StockTakingManager), the catalogue's
 * products of its categories and the products created after it (TempProductManager). Kinds of
 * products, as getSummaryData's indexes: 1 counted, 2 counted over their stock, 3 under it, 4 not
 * counted, 5 created after the plan; rows of a kind (query) by code: 990 counted, 0 as in stock,
 * 1 over, 2 under, 3 not counted, 4 created after the plan.
 */
object SummaryHelper {
    private const val COUNTED = "SELECT item.id AS _id, product.uid, product.barcode, product.name, item.batchNo, item.oldStock," +
        " item.takingStock AS realStock, item.productUnitName," +
        " product.sellPrice, product.attribute1, product.attribute2, product.attribute4" +
        " FROM stockTakingSummaryItem item JOIN product ON product.uid=item.productUid"

    /** The plan's categories, their product counts noted; the plan becomes the one CategoryCache holds. */
    @JvmStatic
    fun getCategories(plan: SyncStockTakingPlan): List<SdkCategoryOption> {
        CategoryCache.checkPlan = plan
        val categories = CategoryRepository.getInstance().getCategoryOptionsByUids(plan.scopes.map { it.entityKey })
        categories.forEach { CategoryCache.categoryProductCounts[it.categoryUid] = ProductManager.getInstance().countByCategory(it.categoryUid) }
        return categories
    }

    @JvmStatic
    fun getSummaryData(plan: SyncStockTakingPlan): LongArray {
        val data = LongArray(6)
        for (code in listOf(990 to 1, 1 to 2, 2 to 3, 3 to 4, 4 to 5)) {
            query(plan, code.first).use { data[code.second] = it.count.toLong() }
        }
        return data
    }

    /** The rows of a kind of products of the plan. */
    @JvmStatic
    fun query(plan: SyncStockTakingPlan, code: Int): Cursor {
        val db = DatabaseHolder.getDatabase()
        return when (code) {
            3 -> {
                val uids = plan.scopes.flatMap { listOf(it.entityKey) + ProductManager.getInstance().getSubCategoryUids(it.entityKey) }
                db.rawQuery("SELECT product.id AS _id, product.*, NULL AS batchNo FROM product WHERE enable=1 AND categoryUid IN ("
                        + uids.joinToString(",") { "?" } + ") AND uid NOT IN (SELECT productUid FROM stockTakingSummaryItem)", uids.toTypedArray<Any>())
            }
            4 -> db.rawQuery("SELECT id AS _id, * FROM tempProduct", null)
            else -> db.rawQuery(COUNTED + when (code) {
                0 -> " WHERE item.takingStock=item.oldStock"
                1 -> " WHERE item.takingStock>item.oldStock"
                2 -> " WHERE item.takingStock<item.oldStock"
                else -> ""
            }, null)
        }
    }
}
