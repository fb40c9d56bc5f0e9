/*
 * Builds pending-order receipts from a table's status, and folds a cursor of ticket rows into one
 * ticket with a net product list, totals and payments. buildHangReceiptFromSellingData() passes
 * the first table and the current product list of a SellingData to buildHangReceipt().
 * processTicketCursor() walks every cursor row and loads that ticket's items and payments. Refund
 * rows cancel quantities in sale rows read later. The merged result goes to HostTicketManager or
 * ProductSpecUtil, depending on the app mode.
 */
@file:JvmName("HangReceiptUtils")

package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.database.Cursor
import android.util.LongSparseArray
import cn.valririo.www.database.PaymentDao
import cn.valririo.www.database.TicketDao
import cn.valririo.www.database.TicketItemDao
import cn.valririo.www.hostclient.manager.HostTicketManager
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.app.AppConfig
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.service.ProductSpecUtil
import cn.valririo.www.service.SellingData
import java.math.BigDecimal

/**
 * Each product is stamped in place with the table's pending order uid, so the products and the
 * receipt share one key.
 */
fun buildHangReceipt(mTable: SdkRestaurantTable, hangProducts: List<Product>): HangReceipt {
    val pendingOrderUid = mTable.tableStatus.pendingOrderUid
    hangProducts.forEach { it.hangReceiptUid = pendingOrderUid }
    val hangReceipt = HangReceipt().apply {
        uid = pendingOrderUid
        products = hangProducts
        cashierUid = mTable.tableStatus.cashierUid
        datetime = mTable.tableStatus.createdDateTime
        cnt = mTable.tableStatus.peopleCount
        sdkRestaurantTables = arrayListOf(mTable)
        tableUids = mTable.uid.toString()
    }
    return hangReceipt
}

fun buildHangReceiptFromSellingData(sellingData: SellingData): HangReceipt {
    // Only the first table is used; any further tables are ignored.
    val table = sellingData.sdkRestaurantTables[0]
    val resultPlus = sellingData.resultPlus
    return buildHangReceipt(table, resultPlus)
}

fun processTicketCursor(cursor: Cursor?) {
    // A null cursor or one with no rows does nothing, so the !! below is reached only with a
    // non-null cursor.
    if ((cursor?.count ?: 0) > 0) {
        aggregateTicketCursor(cursor!!)
    }
}

private fun aggregateTicketCursor(cursor: Cursor, ) {
    val ramCustomerProductList: MutableList<SdkTicketItem> = mutableListOf()
    var ticket: Ticket? = null
    var customerItem: SdkTicketItem? = null
    // Holds the refunded quantity still outstanding for each key. A refund item is keyed by its
    // originalTicketItemUid, or by its product uid when that is 0. A sale item looks itself up by
    // its own uid first, then by its product uid.
    val useQuantity: LongSparseArray<BigDecimal> = LongSparseArray()
    var ticketTotalAmount = BigDecimal.ZERO
    var takeMoneyMoney = BigDecimal.ZERO
    val groupTakeOutExcessProductsBySpec = CardSettings.isHangMergeEnabled()

    cursor.moveToFirst()
    val ticketPayments: MutableList<SdkTicketPayment> = mutableListOf()
    while (!cursor.isAfterLast) {
        val ticketUid: Long = cursor.getLong(cursor.getColumnIndex("_id"))
        val ticketSn: String? = cursor.getString(cursor.getColumnIndex("sn"))
        val ticketRefund: Int = cursor.getInt(cursor.getColumnIndex("refund"))
        val totalAmount: BigDecimal = ResourceUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("totalAmount")))
        val takeMoney: BigDecimal = ResourceUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("takeMoney")))

        // Sale rows add to the running totals and refund rows subtract from them; the first sale
        // row also loads the Ticket that will carry the merged result.
        if (ticketRefund == 0) {
            ticketTotalAmount = ticketTotalAmount.add(totalAmount)
            takeMoneyMoney = takeMoneyMoney.add(takeMoney)
            if (ticket == null) {
                ticket = TicketDao.getInstance().query(
                    "uid=?",
                    arrayOf(ticketUid.toString())
                )[0]
            } else {
                ticket.sdkTicket.totalAmount = ticket.sdkTicket.totalAmount.add(totalAmount)
            }
        } else {
            ticketTotalAmount = ticketTotalAmount.subtract(totalAmount)
            takeMoneyMoney = takeMoneyMoney.subtract(takeMoney)
        }

        val ticketItems: List<SdkTicketItem> = TicketItemDao.getInstance().query(
            "ticketUid=?",
            arrayOf(ticketUid.toString())
        )
        // Refund quantities are only recorded here and act on sale rows read later, so the cursor
        // order decides which sales a refund reduces; a sale read before its refund keeps its full
        // quantity.
        if (ticketRefund == 1) {
            ticketItems.forEach {
                var productUid = it.originalTicketItemUid
                if (it.originalTicketItemUid == 0L) {
                    productUid = it.sdkProduct.uid
                }
                if (useQuantity[productUid] == null) {
                    useQuantity.put(productUid, it.quantity)
                } else {
                    val quantity: BigDecimal = useQuantity[productUid]
                    val newQuantity: BigDecimal = quantity.add(it.quantity)
                    useQuantity.put(productUid, newQuantity)
                }
            }
        } else {
            for (sdkTicketItem in ticketItems) {
                if (useQuantity[sdkTicketItem.uid] != null || useQuantity[sdkTicketItem.sdkProduct.uid] != null) {
                    val key = if (useQuantity[sdkTicketItem.uid] != null) sdkTicketItem.uid else sdkTicketItem.sdkProduct.uid
                    val quantity: BigDecimal = useQuantity[key]
                    // Example: a refund of 2 is recorded for a key, then a sale row of 3 leaves 1,
                    // the key is removed and the row is kept. A sale row of 1 would give -1,
                    // leaving 1 outstanding and dropping the row. A row left at exactly 0 is
                    // dropped too.
                    sdkTicketItem.quantity = sdkTicketItem.quantity.subtract(quantity)
                    // The refund is used up on this row; what this row could not take stays for
                    // the next matching sale row.
                    if (sdkTicketItem.quantity.signum() < 0) useQuantity.put(key, sdkTicketItem.quantity.negate()) else useQuantity.remove(key)
                    if (sdkTicketItem.quantity > BigDecimal.ZERO) {
                        ramCustomerProductList.add(sdkTicketItem)
                    }
                } else if (sdkTicketItem.sdkProduct.uid == 88881238886947888L) {
                    // 该特殊商品的金额合并为一行单独处理
                    if (customerItem == null) {
                        customerItem = sdkTicketItem
                    } else {
                        // All rows of this product uid collapse into the first such item, whose
                        // total and three prices all equal the summed amount; it is appended after
                        // every other item at the end.
                        val newAmount = customerItem.totalAmount.add(sdkTicketItem.totalAmount)
                        customerItem.totalAmount = newAmount
                        customerItem.buyPrice = newAmount
                        customerItem.sellPrice = newAmount
                        customerItem.discountedSellPrice = newAmount
                    }
                } else {
                    if (groupTakeOutExcessProductsBySpec) {
                        // When the setting is on, a row that isHangMergeEquals an earlier kept
                        // item adds its quantity and amount to that item instead of making a new
                        // line; rows reduced by a refund above skip this merge.
                        var prod = ramCustomerProductList.firstOrNull {
                            it.isHangMergeEquals(sdkTicketItem)
                        }
                        if (prod == null) {
                            ramCustomerProductList.add(sdkTicketItem)
                        } else {
                            prod.quantity = prod.quantity.add(sdkTicketItem.quantity)
                            prod.totalAmount = prod.totalAmount.add(sdkTicketItem.totalAmount)
                        }
                    } else {
                        ramCustomerProductList.add(sdkTicketItem)
                    }
                }
            }
        }

        val tickPayments: List<SdkTicketPayment> = PaymentDao.getInstance().query(
            "sn=?",
            arrayOf(ticketSn)
        )
        for (tickPayment in tickPayments) {
            // Payments are merged by payMethodCode across all tickets, changing the DAO's payment
            // objects in place. A method first seen on a refund enters negated. Example: cash 100
            // on a sale and cash 30 on a refund leave cash 70.
            val sdkTicketPayment = ticketPayments.firstOrNull {
                it.payMethodCode == tickPayment.payMethodCode
            }
            if (ticketRefund == 1) {
                if (sdkTicketPayment == null) {
                    tickPayment.amount = tickPayment.amount.negate()
                    ticketPayments.add(tickPayment)
                } else {
                    sdkTicketPayment.amount = sdkTicketPayment.amount.subtract(tickPayment.amount)
                }

            } else {
                if (sdkTicketPayment == null) {

                    ticketPayments.add(tickPayment)
                } else {
                    sdkTicketPayment.amount = sdkTicketPayment.amount.add(tickPayment.amount)
                }

            }
        }
        cursor.moveToNext()
    }


    if (customerItem != null) {
        ramCustomerProductList.add(customerItem)
    }
    // Nothing is processed when no sale row was read or refunds cancelled every item; otherwise
    // the net totals from all rows are written onto the loaded ticket.
    if (ticket != null && ramCustomerProductList.isNotEmpty()) {
        ticket.sdkTicket.totalAmount = ticketTotalAmount
        ticket.takeMoney = takeMoneyMoney
        ticket.sdkTicketpayments = ticketPayments
        if (AppConfig.appMode == 2) {
            HostTicketManager.processTicket(ticket, ramCustomerProductList, 3)
        } else {
            ProductSpecUtil.processTicket(ticket, ramCustomerProductList, 3)
        }
    }
}
