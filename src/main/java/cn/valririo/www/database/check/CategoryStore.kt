package cn.valririo.www.database.check

import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.vo.SdkCategoryOption

/**
 * The categories of a stock count (product_ck rows of syncUid = the count's uid) and their product
 * counts.
 */
object CategoryStore {
    /** "category" when the count's categories are in the category table, else "product". */
    fun getCategorySource(countUid: Long): String = if (getCategoryOptions(countUid).isEmpty()) "product" else "category"

    fun getCategoryOptions(countUid: Long): MutableList<SdkCategoryOption> =
        CategoryRepository.getInstance().getCategoryOptionsByUids(getCategoryPairs(countUid).map { it.second })

    /** Each category of the count's products, as its name (null when the table lacks it) and uid. */
    fun getCategoryPairs(countUid: Long): MutableList<Pair<String?, Long>> {
        val pairs = ArrayList<Pair<String?, Long>>()
        DatabaseHolder.getDatabase().rawQuery("SELECT DISTINCT category.name, product_ck.categoryUid FROM product_ck"
                + " LEFT JOIN category ON category.uid=product_ck.categoryUid WHERE product_ck.syncUid=?", arrayOf(countUid.toString())).use {
            while (it.moveToNext()) pairs.add(Pair(it.getString(0), it.getLong(1)))
        }
        return pairs
    }

    /** The count's products whose category in the catalogue is no longer the counted one. */
    fun getInconsistentCategories(countUid: Long): Long = DatabaseHolder.countRows("product_ck",
        "syncUid=? AND categoryUid<>(SELECT categoryUid FROM product WHERE product.uid=product_ck.uid)", arrayOf(countUid.toString()))

    /** The count's products in the category; keyword, when given, narrows them by name. */
    fun getProductCount(countUid: Long, categoryUid: Long, keyword: String?): Number = DatabaseHolder.countRows("product_ck",
        "syncUid=? AND categoryUid=?" + (if (keyword == null) "" else " AND name LIKE ?"),
        listOfNotNull(countUid.toString(), categoryUid.toString(), keyword?.let { "%$it%" }).toTypedArray())
}
