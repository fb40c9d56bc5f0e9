/*
 * Shows every local table in a three-column grid, with the groups of combined tables above it.
 * loadTables rebuilds both lists from the local tables. For each table it attaches the table's
 * status row, its service bells and a summary of its pending dishes, then it groups the tables
 * that share a non-empty markNo. A tap opens the order screen for a table that has a status and
 * the menu for one without. While dishes are being moved, a tap makes the tapped table the target
 * instead. Lists reload on resume and on each host order notice; a resume also applies the card
 * display setting again and asks the host to sync orders.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodCombinedArea
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodCombinedAreaAdapter
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodTableAdapter
import cn.valririo.www.android_phone_pos.databinding.LayoutChineseFoodMainBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.database.TableDao
import cn.valririo.www.database.table.TableStatusTable
import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.hostclient.communication.service.HostCommunicationService
import cn.valririo.www.hostclient.manager.HostClient
import cn.valririo.www.hostclient.manager.HostOrderRequest
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableDishesStatus
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.tables.PendingOrderItemDao
import cn.valririo.www.tables.ServiceBellRepository
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * The restaurant's tables, each with its sitting on the host; a taken table opens its order, a free one the menu.
 * Each time it shows, it asks the host for its state and lists the local copy again.
 */
class ChineseFoodMainActivity : ChineseFoodBaseActivity() {
    /**
     * The adapter holds this same list, so loadTables clears and refills it in place and then
     * notifies the adapter.
     */
    private val tables = ArrayList<SdkRestaurantTable>()
    private val adapter = ChineseFoodTableAdapter(tables)
    /** The groups of combined tables (same markNo), above the tables. */
    private val areas = ArrayList<ChineseFoodCombinedArea>()
    private val areaAdapter = ChineseFoodCombinedAreaAdapter(this, areas)
    /** Dishes taken off a table's order (result 1 of its screen) until the table they go to is tapped. */
    private var movedDishes: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LayoutChineseFoodMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val tableRv = binding.root.findViewById<RecyclerView>(R.id.table_rv)
        tableRv.layoutManager = GridLayoutManager(this, 3)
        tableRv.adapter = adapter
        val areaRv = binding.root.findViewById<RecyclerView>(R.id.area_rv)
        areaRv.layoutManager = LinearLayoutManager(this)
        areaRv.adapter = areaAdapter
        adapter.setItemClickListener(object : ChineseFoodTableAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                val table = tables[position]
                // While dishes are held, any table tap picks the target for the move instead of
                // opening that table.
                if (movedDishes != null) {
                    moveDishes(movedDishes!!, table)
                } else if (table.tableStatus != null) {
                    val intent = Intent(this@ChineseFoodMainActivity, ChineseFoodOrderDetailActivity::class.java)
                    intent.putExtra("argu_table", table)
                    intent.putExtra("argu_sync_time", table.tableStatus.sysDateTime)
                    intent.putExtra("argu_table_position", position)
                    // Request 1: onActivityResult acts only when this request returns result code
                    // 1.
                    startActivityForResult(intent, 1)
                } else {
                    // A free table: its first order (HostOrderRequest.submitOrders) starts the sitting.
                    startActivityForResult(Intent(this@ChineseFoodMainActivity, ChineseFoodMenuActivity::class.java).putExtra("argu_table", table), 248)
                }
            }
        })
        // Sync with the host starts once, when the screen is created, not on each resume.
        HostClientExtension.getInstance().startSync()
    }

    /** The title's right icon: which items the table cards show. */
    override fun onTitleRightIconClick(view: View?) {
        startActivity(Intent(this, PopChineseFoodTableShowInfoSettingActivity::class.java))
    }

    /** 117: the items the table cards show were changed. */
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        if (event.type == 117) applyShowInfoSetting()
    }

    private fun applyShowInfoSetting() {
        val setting = CardSettings.getTableShowInfoSetting()
        // An empty setting passes null, because "".split(",") would give a list holding one empty
        // string.
        adapter.setDisplayItems(if (setting.isNotEmpty()) setting.split(",") else null)
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1: the order screen took dishes off its table; the next table tapped gets them.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            movedDishes = data
            // Only the source table is marked as selected, and the grid stays in ExchangeTable
            // mode until a target is tapped.
            adapter.setSelectedTables(listOf(data.getSerializableExtra("argu_table") as SdkRestaurantTable))
            adapter.setMode(TableMode.ExchangeTable)
            showToast(R.string.pick_table_for_dishes)
        }
    }

    /** The source table keeps the rest of its order; the dishes go onto the target table's order. */
    private fun moveDishes(data: Intent, target: SdkRestaurantTable) {
        val source = data.getSerializableExtra("argu_table") as SdkRestaurantTable
        // Tapping the source table itself does nothing and the dishes stay held, so the next tap
        // is still taken as the target.
        if (source.uid == target.uid) return
        val from = data.getSerializableExtra("from_pendingOrderExtend") as PendingOrderExtend
        val to = data.getSerializableExtra("to_pendingOrderExtend") as PendingOrderExtend
        // The target's order is a new PendingOrder that carries only the source's people count and
        // cashier.
        to.order = PendingOrder().apply { peopleCount = from.order.peopleCount; cashierUid = from.order.cashierUid }
        // The source order is updated first with what it keeps; then the moved items are submitted
        // as the target's order, with the target passed as the table.
        HostClient().updateOrder(tag, source.tableStatus, from.order, from.orderItems)
        HostOrderRequest().submitOrders(listOf(to), null, target)
        // The held dishes are cleared and the mode reset as soon as both requests are sent; the
        // host's answer is not awaited.
        movedDishes = null
        adapter.setMode(TableMode.Normal)
    }

    override fun onRefreshData(): Boolean {
        applyShowInfoSetting()
        loadTables()
        // The local copy is shown first, and the host sync follows without waiting for its answer.
        HostClient().syncOrders(tag, null, null, null)
        return super.onRefreshData()
    }

    /** Any notice from the host may change the tables' sittings. */
    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        loadTables()
        // Service bells go to the host communication service only while this screen is active; the
        // tables reload in either case.
        if (isActive) {
            HostCommunicationService.getInstance().onServiceBells(this, ServiceBellRepository.getInstance().query(null, null))
        }
    }

    private fun loadTables() {
        tables.clear()
        for (table in TableDao.getInstance().query(null, null)) {
            // Only the first status row of a table is used; a table without one gets a null
            // tableStatus and shows as free.
            val status = TableStatusTable.getInstance().query("tableUid=?", arrayOf(table.uid.toString())).firstOrNull()
            table.tableStatus = status
            if (status != null) {
                table.serviceBells = ServiceBellRepository.getInstance().query("tableStatusUid=?", arrayOf(status.uid.toString()))
                val dishes = PendingOrderItemDao.getInstance().query("pendingOrderUid=?", arrayOf(status.pendingOrderUid.toString()))
                table.tableDishesStatus = TableDishesStatus().apply {
                    // The totals add up quantities, not lines. Example: 2 of one dish plus 1
                    // served dish of another gives a total of 3 and a served count of 1.
                    dishedTotalQty = dishes.fold(BigDecimal.ZERO) { sum, it -> sum + it.quantity }
                    dishedServedQty = dishes.filter { it.dishesStatus == DishesStatus.ServeOfFood }.fold(BigDecimal.ZERO) { sum, it -> sum + it.quantity }
                    // Any urgent dish makes the table urgent. The served state needs at least one
                    // dish, because all() is true on an empty list. Anything else, including no
                    // dishes, is Normal. Example: one urgent dish and two served ones gives
                    // UrgentProduction.
                    dishesStatus = when {
                        dishes.any { it.dishesStatus == DishesStatus.UrgentProduction } -> DishesStatus.UrgentProduction
                        dishes.isNotEmpty() && dishes.all { it.dishesStatus == DishesStatus.ServeOfFood } -> DishesStatus.ServeOfFood
                        else -> DishesStatus.Normal
                    }
                }
            }
            tables.add(table)
        }
        adapter.notifyDataSetChanged()
        areas.clear()
        // The groups are built after the grid is notified; each group takes its config from its
        // first table, or a default LianTaiConfig when that is null.
        tables.filter { !it.tableStatus?.markNo.isNullOrEmpty() }.groupBy { it.tableStatus.markNo }.values
            .forEach { areas.add(ChineseFoodCombinedArea(it[0].tableStatus.lianTaiConfig ?: LianTaiConfig(), it)) }
        areaAdapter.notifyDataSetChanged()
    }
}
