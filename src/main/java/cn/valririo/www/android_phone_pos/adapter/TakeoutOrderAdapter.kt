/*
 * Shows web orders as RecyclerView rows, each with its source badge, sorting-task state, remark,
 * refund hint, times and selection mark, and can add one trailing footer row. The position-based
 * methods work out which row is the footer: getItemCount adds one slot while isShowFooter is set,
 * and getItemViewType and onBindViewHolder treat the last position as that slot.
 * OrderViewHolder.bind rewrites every view it touches, so a reused holder shows nothing from its
 * previous order. A per-holder Handler on the main looper posts a TimeoutRunnable. bind and
 * onViewRecycled clear any post still pending, so a holder never keeps one from an earlier bind.
 */
package cn.valririo.www.android_phone_pos.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.weborder.OnOrderItemClickListener
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.ProductorderAllocationTaskItem
import cn.valririo.www.vo.web_order.ProductOrderAndItems

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList

class TakeoutOrderAdapter(
    private val orderList: ArrayList<ProductOrderAndItems>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, one extra footer slot follows the orders, so orderList.size stays the index of
     * the first non-order position.
     */
    private var isShowFooter = false

    /**
     * Held by reference, not copied, so changes to that list show only when rows are bound again;
     * null means no row is marked checked.
     */
    private var selectedOrderList: ArrayList<ProductOrderAndItems>? = null
    /**
     * Receives the row position on a tap; null taps are ignored.
     */
    private var itemClickListener: OnOrderItemClickListener? = null

    // 显示模式
    var displayMode = 0
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any type other
     * than TYPE_FOOTER inflates an order row.
     */
    private val TYPE_NORMAL = 1
    private var TYPE_FOOTER = 0 //表示尾布局

    /**
     * Stores the caller's list itself; bind tests membership with contains, so it depends on how
     * ProductOrderAndItems defines equality.
     */
    fun setSelectedOrders(selectedOrderList: ArrayList<ProductOrderAndItems>) {
        this.selectedOrderList = selectedOrderList
    }

    /**
     * Example: with 5 orders and the footer shown, itemCount is 6 and only position 5 is the
     * footer type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isShowFooter && position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_NORMAL
        }
    }

    fun setOnItemClickListener(itemClickListener: OnOrderItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Clears any pending timeout post, so a runnable queued for an earlier bind does not run after
     * the view is handed to another position.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is OrderViewHolder) {
            AppLogger.log("lucky---->TakeoutOrderAdapter.onViewRecycled()")
            holder.cancelTimeout()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The footer layout comes from the same resource package as the order row layout, R from
        // webOrderSorting.
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.load_more_layout, parent, false)
            FooterViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_waiting_job, parent, false)
            OrderViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { // 判断是否为脚布局
        // The footer slot has no entry in orderList, so it must return here before indexing
        // orderList at that position.
        if (isShowFooter && position == itemCount - 1) {
            return
        }
        if (holder is OrderViewHolder) {
            holder.bind(orderList[position])
            // The listener is set again on each bind. It reads adapterPosition when tapped, so
            // rows shifted since binding report their current index; -1 means no position is
            // known, and the position from binding time is used instead.
            holder.itemView.setOnClickListener {
                val i = if (holder.adapterPosition != -1) {
                    holder.adapterPosition
                } else {
                    position
                }
                itemClickListener?.onItemClick(i)
            }
        }
    }

    /**
     * Order rows plus one when the footer is shown.
     */
    override fun getItemCount(): Int {
        return if (isShowFooter) {
            orderList.size + 1
        } else {
            orderList.size
        }
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set before setOrderSource runs, because that method reads sourceType from this field.
         */
        var productOrderAndItems: ProductOrderAndItems? = null
        private val handler = Handler(Looper.getMainLooper())
        private val timeoutRunnable = TimeoutRunnable(this, itemView)

        /**
         * Requires a non-null orderSource, because of the non-null assertion below. cancelTimeout
         * runs before anything else can schedule, so at most one timeout post per holder is
         * pending after bind.
         */
        fun bind(productOrderAndItems: ProductOrderAndItems) {
            this.productOrderAndItems = productOrderAndItems
            val orderSource = productOrderAndItems.orderSource
            setOrderSource(orderSource!!)
            cancelTimeout()

            // Resets state, refund and timeout views, because only some branches below set them
            // again.
            itemView.findViewById<LinearLayout>(ViewIds.state_ll).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(ViewIds.refund_amount_tv).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.timeout_tv).text = ""
            itemView.findViewById<TextView>(ViewIds.timeout_tv).visibility = View.GONE

            // The customer's comment, unless the task's state below shows its own remark.
            var remark = productOrderAndItems.comment
            if (remark == null) {
                remark = AndroidUtil.getString(R.string.null_str)
            }
            itemView.findViewById<TextView>(ViewIds.remark_tv).text = AndroidUtil.getString(R.string.customer_remark) + remark

            /**
             * 分拣任务状态
             */
            if (productOrderAndItems.allocationTask == null) {
                itemView.findViewById<LinearLayout>(ViewIds.state_ll).visibility =
                    View.INVISIBLE
            } else {
                val allocationTask = productOrderAndItems.allocationTask
                // INVALID and HAS_DELIVERY show the state badge, and their remark line uses the
                // invalid_reason label. WAITING_SORT, SORTING and HAS_SORTED hide the badge and
                // show the task remarks under the customer_remark label. Any other status keeps
                // the customer comment set above, and the badge stays hidden.
                when (allocationTask.status) {
                    ProductorderAllocationTask.TaskStatus.INVALID.status -> {
                        //已失效
                        itemView.findViewById<LinearLayout>(ViewIds.state_ll).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(ViewIds.vector_iv).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.state_tv).text =
                            AndroidUtil.getString(R.string.sort_state_has_invalid)
                        itemView.findViewById<LinearLayout>(ViewIds.state_ll).setBackgroundResource(
                            R.drawable.state_invalid_bg
                        )
                        itemView.findViewById<TextView>(ViewIds.remark_tv).text =
                            AndroidUtil.getString(R.string.invalid_reason) + (productOrderAndItems.allocationTask?.remarks
                                ?: "-")
                    }
                    ProductorderAllocationTask.TaskStatus.HAS_DELIVERY.status -> {
                        //已配送===订单已完成
                        itemView.findViewById<LinearLayout>(ViewIds.state_ll).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(ViewIds.vector_iv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.state_tv).text =
                            AndroidUtil.getString(R.string.sort_state_has_finish)
                        itemView.findViewById<LinearLayout>(ViewIds.state_ll).setBackgroundResource(
                            R.drawable.state_finish_bg
                        )
                        itemView.findViewById<TextView>(ViewIds.remark_tv).text =
                            AndroidUtil.getString(R.string.invalid_reason) + (productOrderAndItems.allocationTask?.remarks
                                ?: "-")
                        // Adds errorAmount only for items whose errorQuantity is negative, then
                        // takes the absolute value. Example: amounts -1.50 and -2.00 sum to -3.50,
                        // and the hint shows 3.50. With no such item the sum stays zero and the
                        // hint stays hidden.
                        var refundAmount = BigDecimal.ZERO
                        for (productOrderAndItem in productOrderAndItems.orderItems) {
                            // Each order item is expected to carry a taskItem here, since it is
                            // read without a null check.
                            val taskItem: ProductorderAllocationTaskItem = productOrderAndItem.taskItem
                            if (taskItem.errorQuantity != null && taskItem.errorQuantity < BigDecimal.ZERO) {
                                val errorAmount = taskItem.errorAmount
                                refundAmount = refundAmount.add(errorAmount)
                            }
                        }
                        refundAmount = refundAmount.abs()
                        if (refundAmount.signum() > 0) {
                            itemView.findViewById<TextView>(ViewIds.refund_amount_tv).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(ViewIds.refund_amount_tv).text =
                                ResourceUtil.getString(
                                    R.string.sort_state_finish_refund_hint2,
                                    AppConstants.currencySymbol + DecimalUtil.format(refundAmount)
                                )
                        } else {
                            itemView.findViewById<TextView>(ViewIds.refund_amount_tv).visibility = View.GONE
                        }
                    }
                    ProductorderAllocationTask.TaskStatus.WAITING_SORT.status -> {
                        //待分拣
                        itemView.findViewById<LinearLayout>(ViewIds.state_ll).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(ViewIds.remark_tv).text =
                            AndroidUtil.getString(R.string.customer_remark) + (productOrderAndItems.allocationTask?.remarks ?: "-")
                    }
                    ProductorderAllocationTask.TaskStatus.SORTING.status -> {
                        //分拣中
                        itemView.findViewById<LinearLayout>(ViewIds.state_ll).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(ViewIds.remark_tv).text =
                            AndroidUtil.getString(R.string.customer_remark) + (productOrderAndItems.allocationTask?.remarks ?: "-")
                    }
                    ProductorderAllocationTask.TaskStatus.HAS_SORTED.status -> {
                        //分拣已结束===待配送
                        itemView.findViewById<LinearLayout>(ViewIds.state_ll).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(ViewIds.remark_tv).text =
                            AndroidUtil.getString(R.string.customer_remark) + (productOrderAndItems.allocationTask?.remarks ?: "-")
                    }
                }
            }
            itemView.findViewById<TextView>(ViewIds.order_dayseq_tv).text = productOrderAndItems.daySeq
            itemView.findViewById<TextView>(ViewIds.order_no_tv).text = (ResourceUtil.getString(R.string.appointment_order_no) + "：" + productOrderAndItems.orderNo)

            // Created on each bind with the default locale; also used for the delivery and
            // reservation times below.
            val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            itemView.findViewById<TextView>(ViewIds.datetime_tv).text =
                (AndroidUtil.getString(R.string.created_datetime) + sd.format(productOrderAndItems.datetime))

            // Activated state drives the check icon; it is false whenever no selection list has
            // been supplied.
            itemView.findViewById<ImageView>(ViewIds.check_iv).isActivated =
                selectedOrderList != null && selectedOrderList!!.contains(productOrderAndItems)

            val deliveryType = productOrderAndItems.deliveryType
            // Hidden first; only the branch for types other than 1 and 2 shows it again.
            itemView.findViewById<TextView>(ViewIds.delivery_time_tv).visibility = View.GONE
            // Type 1 and type 2 each show a fixed label. Any other value, null included, falls
            // through to a time-based choice: deliveryTime if present, else reservationTime, else
            // immediate delivery.
            if (deliveryType != null && deliveryType == 1) {
                itemView.findViewById<TextView>(ViewIds.delivery_type_tv).setText(R.string.delivery_self) //配送类型
            } else if (deliveryType != null && deliveryType == 2) {
                itemView.findViewById<TextView>(ViewIds.delivery_type_tv).setText(R.string.appointment_pickup_self) //配送类型
            } else {
                val deliveryTime = productOrderAndItems.deliveryTime
                if (deliveryTime != null) { //配送单
                    itemView.findViewById<TextView>(ViewIds.delivery_time_tv).visibility = View.VISIBLE
                    val deliveryTimeStr: String = sd.format(deliveryTime)
                    itemView.findViewById<TextView>(ViewIds.delivery_type_tv).text = (AndroidUtil.getString(R.string.takeout_order_delivery))
                    itemView.findViewById<TextView>(ViewIds.delivery_time_tv).text =
                        (AndroidUtil.getString(R.string.web_order_delivery_time) + deliveryTimeStr)
                } else {
                    val reservationTime = productOrderAndItems.reservationTime
                    itemView.findViewById<TextView>(ViewIds.delivery_time_tv).visibility = View.VISIBLE
                    if (reservationTime != null) {
                        val reservationTimeStr: String = sd.format(reservationTime)
                        itemView.findViewById<TextView>(ViewIds.delivery_type_tv).text =
                            (AndroidUtil.getString(R.string.takeout_reversation_in_store))
                        itemView.findViewById<TextView>(ViewIds.delivery_time_tv).text =
                            (AndroidUtil.getString(R.string.wtakeout_reversation_time) + reservationTimeStr)
                    } else { //立即配送
                        itemView.findViewById<TextView>(ViewIds.delivery_type_tv).text =
                            (AndroidUtil.getString(R.string.takeout_order_delivery))
                        itemView.findViewById<TextView>(ViewIds.delivery_time_tv).text =
                            (AndroidUtil.getString(R.string.web_order_delivery_time)
                                    + AndroidUtil.getString(R.string.takeout_order_delivery_now))
                    }
                }
            }

            // Runs only in display mode 1 with a positive sortingTimeout; a zero delay posts the
            // runnable for the next main-loop pass, not a synchronous call.
            if (displayMode == 1 && AppConfig.sortingTimeout > 0) {
                itemView.findViewById<TextView>(ViewIds.timeout_tv).visibility = View.VISIBLE
                scheduleTimeout(0)
            }
        }

        /**
         * Known platform codes pick a fixed label and colour. Any other code gets the ziying
         * colour and ziying label, switched to the ziying-platform label when the code is
         * ZIYING_PLATFORM or the order's sourceType is 3.
         */
        private fun setOrderSource(orderSource: String) {
            var s: String
            val color: Int
            if ("ELEME_WAIMAI" == orderSource) {
                s = AndroidUtil.getString(R.string.order_source_ele)
                color = AndroidUtil.getColor(R.color.bg_eleme)
            } else if ("MEITUAN_WAIMAI" == orderSource) {
                s = AndroidUtil.getString(R.string.order_source_meituan)
                color = AndroidUtil.getColor(R.color.text_color_meituan)
            } else if ("BAIDU_WAIMAI" == orderSource) {
                s = AndroidUtil.getString(R.string.order_source_baidu)
                color = AndroidUtil.getColor(R.color.takeout_order_baidu_bg)
            } else if ("ELEBE_WAIMAI" == orderSource) {
                s = AndroidUtil.getString(R.string.order_source_eleBe)
                color = AndroidUtil.getColor(R.color.takeout_order_ele_bg)
            } else {
                s = AndroidUtil.getString(R.string.order_source_ziying)
                color = AndroidUtil.getColor(R.color.text_color_ziying)
                if ("ZIYING_PLATFORM" == orderSource) {
                    s = AndroidUtil.getString(R.string.order_source_ziying_platform)
                } else if (productOrderAndItems!!.sourceType == 3) {
                    s = AndroidUtil.getString(R.string.order_source_ziying_platform)
                }
            }
            itemView.findViewById<TextView>(ViewIds.order_source_tv).text = s
            itemView.findViewById<LinearLayout>(ViewIds.order_source_ll).setBackgroundColor(color)
        }

        /**
         * Posts to the main-looper handler, so the runnable runs on the UI thread after delay
         * milliseconds.
         */
        internal fun scheduleTimeout(delay: Long) {
            handler.postDelayed(timeoutRunnable, delay)
        }

        /**
         * Removes only posts of this holder's own timeoutRunnable instance.
         */
        fun cancelTimeout() {
            handler.removeCallbacks(timeoutRunnable)
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 隐藏
    fun hideFooter() {
        if (isShowFooter) {
            isShowFooter = false
            notifyItemRemoved(itemCount)
        }
    }
}
