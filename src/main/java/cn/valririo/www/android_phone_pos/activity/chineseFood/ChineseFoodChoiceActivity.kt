/*
 * Builds a pop-up in code whose layout depends on the mode extra. It shows either a list of
 * options or a RecyclerView of dishes, and adds a text box and an OK button in reason and dishes
 * modes. In operation mode a tap returns the option's position at once; in reason mode a tap
 * copies the option into the box and OK returns it. In dishes mode, OK splits each dish by the
 * quantity picked into a chosen part and a remaining part, with subtotals in proportion. Gift
 * handling can then mark the chosen part as given or charge it again.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodCombinedArea
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodCombinedTableOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodDishOperationItemAdapter
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.tables.PendingOrderItemDao
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal

/**
 * A table order's small pop-up choices: what to do with the chosen dishes (result arg_operation,
 * 0-3 dish status, 4 return, 5 move, 6 edit), a reason (result type and msg), which dishes to
 * return, move or give (result argu_select_data / argu_remain_data), a list to read, or the dishes
 * of a group of combined tables.
 */
class ChineseFoodChoiceActivity : BaseActivity() {
    companion object {
        const val MODE_OPERATION = 0
        const val MODE_REASON = 1
        const val MODE_DISHES = 2
        const val MODE_LIST = 3
        const val MODE_AREA = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a mode extra the screen is a plain list; in MODE_LIST items get no click
        // handling and no OK button is shown.
        val mode = intent.getIntExtra("mode", MODE_LIST)
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        val title = TextView(this)
        title.text = intent.getStringExtra("title")
        val list = ListView(this)
        list.id = R.id.options_lv
        val input = EditText(this)
        input.id = R.id.input_et
        input.setText(intent.getStringExtra("msg"))
        val ok = Button(this)
        ok.id = R.id.ok_btn
        ok.setText(R.string.ok)
        page.addView(title)
        @Suppress("UNCHECKED_CAST")
        val dishes = intent.getSerializableExtra("dishes") as? ArrayList<ChineseFoodGroupOrderItem> ?: ArrayList()
        // The dishes are picked on their own list, each with how many of it (uid -> quantity).
        val chosen = LongSparseArray<BigDecimal>()
        val dishList = RecyclerView(this)
        dishList.id = R.id.dishes_rv
        dishList.layoutManager = LinearLayoutManager(this)
        // An area extra switches the dish list to the combined-table adapter whatever the mode;
        // only the operation-item adapter records picks into chosen.
        val area = intent.getSerializableExtra("area") as? ChineseFoodCombinedArea
        dishList.adapter = if (area != null) ChineseFoodCombinedTableOrderDetailAdapter(this, areaDishes(area))
            else ChineseFoodDishOperationItemAdapter(this, dishes).apply { setSelectedQtyMap(chosen) }
        // Dishes and area modes show the RecyclerView and every other mode shows the ListView,
        // weighted to fill the space above the box and the button.
        page.addView(if (mode == MODE_DISHES || mode == MODE_AREA) dishList else list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val options: List<String> = when (mode) {
            // The position of a tapped label is returned unchanged, so the order of these seven
            // labels is the result contract; unless the single extra is true, take(4) drops the
            // last three.
            MODE_OPERATION -> listOf(R.string.activate, R.string.wait_call, R.string.urge_serve, R.string.completed, R.string.dishes_refund,
                R.string.dishes_turn, R.string.order_edit).map { getString(it) }.take(if (intent.getBooleanExtra("single", false)) 7 else 4)
            else -> intent.getStringArrayListExtra("options") ?: ArrayList()
        }
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, options)
        if (mode == MODE_OPERATION) {
            list.setOnItemClickListener { _, _, position, _ ->
                setResult(Activity.RESULT_OK, Intent().putExtra("arg_operation", position))
                finish()
            }
        }
        if (mode == MODE_REASON) {
            list.setOnItemClickListener { _, _, position, _ -> input.setText(options[position]) }
        }
        if (mode == MODE_REASON || mode == MODE_DISHES) {
            page.addView(input)
            page.addView(ok)
        }
        ok.setOnClickListener {
            // Every OK result carries the incoming type back with the box text as msg, so the
            // caller can tell which kind of reason was asked for.
            val data = Intent().putExtra("type", intent.getIntExtra("type", 0)).putExtra("msg", input.text.toString())
            if (mode == MODE_DISHES) {
                val selected = ArrayList<PendingOrderItem>()
                val remain = ArrayList<PendingOrderItem>()
                for (dish in dishes) {
                    // A single dish is one item; a combo is its list of items, and the full
                    // quantity of a combo is the first item's group quantity.
                    val items = dish.pendingOrderItem?.let { listOf(it) } ?: dish.comboPendingOrderItems
                    val full = dish.pendingOrderItem?.quantity ?: items[0].promotionComboGroupQuantity
                    val qty = chosen[dish.uid]
                    // If no quantity was picked, the whole dish remains; if less than full was
                    // picked, the rest remains as a proportional share; if all of it was picked,
                    // nothing remains. Example: full 3 and picked 1 puts a share of 2 into remain.
                    if (qty == null || qty < full) remain.addAll(if (qty == null) items else items.map { share(it, full - qty, full) })
                    // A partial pick becomes a proportional clone with a fresh uid, so it does not
                    // share an id with the remaining share, which keeps the original uid; a full
                    // pick passes its items on unchanged.
                    if (qty != null) selected.addAll(if (qty < full) items.map { share(it, qty, full).apply { uid = DecimalUtil.generateUid() } } else items)
                }
                // Given dishes, all chosen already given, are charged again (argu_tpye 1: the gift cancelled).
                val cancelGift = intent.getBooleanExtra("gift", false) && selected.all { it.isGift }
                // replaceAll swaps each chosen item for a modified clone. When a gift is
                // cancelled, the subtotal becomes price times quantity and manualDiscount becomes
                // one. Otherwise the subtotal and manualDiscount are zeroed and the box text
                // becomes giveReason.
                if (intent.getBooleanExtra("gift", false)) {
                    // A gift keeps every dish on the order: the chosen ones at no charge, for the reason given.
                    selected.replaceAll { item -> item.clone().apply { if (cancelGift) { isGift = false; subTotal = sellPrice.multiply(quantity); manualDiscount = BigDecimal.ONE }
                        else { isGift = true; subTotal = BigDecimal.ZERO; manualDiscount = BigDecimal.ZERO; giveReason = input.text.toString() } } }
                    // In gift mode the chosen items are also added to remain, so remain holds the
                    // whole order while select holds only the changed items.
                    remain.addAll(selected)
                }
                // With nothing picked, OK does nothing and the screen stays open.
                if (selected.isEmpty()) return@setOnClickListener
                data.putExtra("argu_select_data", selected).putExtra("argu_remain_data", remain)
                    .putExtra("argu_dish_type", intent.getIntExtra("dish_type", 0)).putExtra("argu_tpye", if (cancelGift) 1 else 0)
            }
            // Reason and dishes modes both end here; only dishes mode adds the argu_ extras.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        setContentView(page)
    }

    /** The dishes ordered on the group's tables, a combo as one row. */
    private fun areaDishes(area: ChineseFoodCombinedArea) = area.tables.filter { it.tableStatus != null }.flatMap { table ->
        PendingOrderItemDao.getInstance().query("pendingOrderUid=?", arrayOf(table.tableStatus.pendingOrderUid.toString()))
            .groupBy { if (it.promotionComboGroupUid == 0L) it.uid.toString() else it.promotionComboGroupUid.toString() + it.promotionComboGroupBatchNo }.values
            .map { ChineseFoodGroupOrderItem(if (it[0].promotionComboGroupUid == 0L) it[0] else null, if (it[0].promotionComboGroupUid == 0L) null else it, it[0].orderBatch, it[0].uid) }
    }

    /** The part of a dish (or of each dish of a combo) that qty of full takes, its subtotal in proportion. */
    private fun share(item: PendingOrderItem, qty: BigDecimal, full: BigDecimal) = item.clone().apply {
        // Example: an item of quantity 4 and subtotal 10.00, split with qty 1 of full 4, gives
        // quantity 4×1/4 = 1 and subtotal 10.00×1/4 = 2.50.
        quantity = DecimalUtil.divide(item.quantity.multiply(qty), full).stripTrailingZeros()
        // The subtotal is rounded half-up to two places; the quantity drops trailing zeros, so
        // 2.000 becomes 2.
        subTotal = DecimalUtil.divide(item.subTotal.multiply(qty), full).setScale(2, java.math.RoundingMode.HALF_UP)
        // For a combo item the group quantity becomes the share's count, so each part reports its
        // own size.
        if (promotionComboGroupQuantity != null) promotionComboGroupQuantity = qty
    }
}
