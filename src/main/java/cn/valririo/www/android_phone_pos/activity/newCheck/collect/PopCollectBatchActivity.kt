/*
 * Lists the product's batches with what the current task holds of each, loaded by
 * ProductBatchCheckDao into a SimpleCursorAdapter. Tapping a batch saves a new quantity through
 * StocktakingSchemeTaskResultOfBatchTable and then reloads, so the row shows the stored value. The
 * task uid is read from the manager on each use. OK returns the product unchanged, and onDestroy
 * releases the last cursor.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.database.ProductBatchCheckDao
import cn.valririo.www.database.StocktakingSchemeTaskResultOfBatchTable
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * The batches of a product (extras sdkProduct, schemeType, hideZeroStock) with what the task being
 * counted holds of each: a batch tapped takes the quantity typed or, with quick, one more. OK hands
 * the product back (sdkProduct).
 */
class PopCollectBatchActivity : PopBaseActivity() {
    private lateinit var product: SdkProduct
    private lateinit var adapter: SimpleCursorAdapter
    /**
     * Read on each access, this always gives the task that is current now.
     */
    private val taskUid get() = ShelvesStocktakingManager.instance.requireTaskHelper().schemeTask.uid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_collect_batch)
        product = intent.getSerializableExtra("sdkProduct") as SdkProduct
        adapter = SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null, arrayOf("batchNo", "takingStock"),
            intArrayOf(android.R.id.text1, android.R.id.text2), 0)
        val listView = findViewById<ListView>(R.id.lv)
        listView.adapter = adapter
        // A CursorAdapter's getItem returns its cursor moved to the tapped row.
        listView.setOnItemClickListener { _, _, position, _ -> countBatch(adapter.getItem(position) as Cursor) }
        findViewById<android.view.View>(R.id.ok_tv).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("sdkProduct", product))
            finish()
        }
        load()
    }

    private fun load() {
        // Without the extras, schemeType is 3 and zero-stock batches are shown.
        adapter.changeCursor(ProductBatchCheckDao.getInstance().queryTakingItems(product.uid, taskUid,
            intent.getIntExtra("schemeType", 3), intent.getBooleanExtra("hideZeroStock", false)))
    }

    private fun countBatch(cursor: Cursor) {
        // A missing or unparsable takingStock counts as 0.
        val counted = DecimalUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("takingStock"))) ?: BigDecimal.ZERO
        // In quick mode, 4 becomes 5; otherwise the typed value replaces the stored one.
        val quantity = if (intent.getBooleanExtra("quick", false)) counted.add(BigDecimal.ONE)
        else DecimalUtil.toBigDecimal(findViewById<EditText>(R.id.qty_et).text.toString()) ?: return
        // batchNo is read before load(), because changeCursor in load closes this cursor.
        StocktakingSchemeTaskResultOfBatchTable.saveQuantity(taskUid, product.uid, cursor.getString(cursor.getColumnIndex("batchNo")), quantity)
        load()
    }

    override fun onDestroy() {
        // Swapping in null closes the last cursor.
        adapter.changeCursor(null)
        super.onDestroy()
    }
}
