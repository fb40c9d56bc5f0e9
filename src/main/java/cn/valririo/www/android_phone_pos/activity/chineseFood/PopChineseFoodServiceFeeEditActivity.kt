/*
 * Shows an editable list of service fees passed in through the intent, with a total row on top,
 * and returns the edited fees to the caller. onCreate copies the incoming fees, builds the total
 * row and the list adapter, and mounts a number keyboard. Tapping an amount makes that row
 * currentServiceFee and sends keyboard input to it. Each keystroke writes the parsed amount into
 * the row. distributeServiceFee then either spreads a changed total across the fee rows or
 * recomputes the total from them, and the list is redrawn. OK returns every row except the total.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityPopChineseFoodServiceFeeEditBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import java.math.BigDecimal

class PopChineseFoodServiceFeeEditActivity : ChineseFoodPopBaseActivity() {
    private lateinit var binding: ActivityPopChineseFoodServiceFeeEditBinding
    private lateinit var adapter: CommonAdapter<ServiceFeeInfo>
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Row 0 is the total row and the rest are deep copies of the incoming fees, so edits do not
     * touch the caller's objects. It is null when the intent carried no fees.
     */
    private var showServiceFeeInfos: ArrayList<ServiceFeeInfo>? = null
    /**
     * The row the keyboard is editing. It is set when a row is tapped and read by the input
     * listener.
     */
    private var currentServiceFee: ServiceFeeInfo? = null

    companion object {
        const val ARGU_DATA = "argu_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopChineseFoodServiceFeeEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These sums of the original and current amounts across all fees seed the total row.
        var oriAllServiceFee = BigDecimal.ZERO
        var newAllServiceFee = BigDecimal.ZERO

        val serviceFeeInfos = intent?.getSerializableExtra(ARGU_DATA) as? ArrayList<ServiceFeeInfo>
        if (!serviceFeeInfos.isNullOrEmpty()) {
            showServiceFeeInfos = arrayListOf()
            for (serviceFee in serviceFeeInfos) {
                oriAllServiceFee += serviceFee.oriServiceFee
                newAllServiceFee += serviceFee.serviceFee
                showServiceFeeInfos!!.add(serviceFee.deepCopy())
            }
            // The total row's first constructor argument is 1 when the incoming current total
            // differs from the original total, else 0.
            val isChange = oriAllServiceFee != newAllServiceFee

            val totalServiceFee = ServiceFeeInfo(if (isChange) 1 else 0, oriAllServiceFee, newAllServiceFee, 0, getString(R.string.total_service_fee))
            // The total is inserted at index 0. distributeServiceFee and the OK handler both treat
            // the row with serviceFeeUid 0 as the total and everything after index 0 as fee rows.
            showServiceFeeInfos!!.add(0, totalServiceFee)
        }

        binding.closeIb.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        //服务费列表
        adapter = object : CommonAdapter<ServiceFeeInfo>(this, showServiceFeeInfos, R.layout.adapter_chinese_food_service_fee) {
            override fun convert(helper: ViewHolder, item: ServiceFeeInfo, position: Int) {
                val serviceFee = showServiceFeeInfos!![position]
                //名称
                helper.setText(R.id.name_tv, serviceFee.serviceFeeName)
                //价格
                helper.setText(R.id.original_amount_tv, ResourceUtil.formatNumber(serviceFee.oriServiceFee))
                helper.setText(R.id.amount_et, ResourceUtil.formatNumber(serviceFee.serviceFee))

                //原价显示
                val oriQuantityTv = helper.getView<View>(R.id.original_amount_tv) as TextView
                // INVISIBLE rather than GONE keeps the row's layout unchanged when the amount has
                // not been edited.
                if (serviceFee.oriServiceFee.compareTo(serviceFee.serviceFee) == 0) {
                    oriQuantityTv.visibility = View.INVISIBLE
                } else {
                    oriQuantityTv.visibility = View.VISIBLE
                    //绘制删除线
                    oriQuantityTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    oriQuantityTv.paint.isAntiAlias = true
                }

                //金额
                val amountEt = helper.getView<View>(R.id.amount_et) as AppCompatEditText
                // TYPE_NULL stops the system keyboard from opening, so amounts come only through
                // keyboardFragment.
                amountEt.inputType = InputType.TYPE_NULL

                //金额点击事件
                helper.setViewOnClickListener(R.id.amount_v) {
                    // The lambda captures this row and its amountEt, so keyboard input goes to the
                    // row that was tapped.
                    currentServiceFee = serviceFee
                    bindKeyboardToField(amountEt)
                }
            }
        }
        binding.serviceFeeLv.adapter = adapter

        keyboardFragment = NumberKeyboardFragment.newInstance().apply {
            setStyle(1)
            setInputType(0)
            setActionListener(object : NumberKeyboardFragment.OnActionListener {
                override fun onAction(key: String) {
                    if (key == "OK") {
                        val intent = Intent()
                        // This drops the total row and keeps only the individual fees. If the cast
                        // gives null, no extra is attached and the caller gets RESULT_OK without
                        // data.
                        val backData = showServiceFeeInfos?.filter { it.serviceFeeUid != 0L } as? ArrayList<ServiceFeeInfo>
                        if (backData != null) {
                            intent.putExtra(ARGU_DATA, backData)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            })
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
    }

    /**
     * 绑定金额键盘
     */
    private fun bindKeyboardToField(amountEt: AppCompatEditText) {
        // Each tap replaces the previous listener, so only the most recently tapped field drives
        // updates.
        keyboardFragment.selectInput(amountEt)
        keyboardFragment.setInputListener(object : NumberKeyboardFragment.OnInputChangeListener {
            override fun onInputChanged(input: String): Boolean {
                // The value is read from the field text rather than from the input argument, so it
                // is whatever the keyboard has written into amountEt.
                val amount = ResourceUtil.toBigDecimal(amountEt.text.toString())
                currentServiceFee!!.serviceFee = amount
                distributeServiceFee(currentServiceFee!!)
                // Rebinding every row refreshes the total or the distributed amounts and the
                // strike-through visibility.
                adapter.notifyDataSetChanged()
                return true
            }
        })
    }

    private fun distributeServiceFee(currentServiceFee: ServiceFeeInfo) {
        // subList is a view over the backing list, so changes to its elements change the rows the
        // adapter shows.
        val subServiceFees = showServiceFeeInfos!!.subList(1, showServiceFeeInfos!!.size)
        if (currentServiceFee.serviceFeeUid == 0L) {
            //需要比例分发
            //计算一个分发的比例
            val change = DecimalUtil.divide(currentServiceFee.serviceFee, currentServiceFee.oriServiceFee)

            var currentAmount = currentServiceFee.serviceFee
            for ((i, serviceFee) in subServiceFees.withIndex()) {
                // The last fee takes the remainder instead of its own product, so the fees always
                // add up to the entered total. In the example the first fee becomes 5 and the last
                // gets 15 − 5 = 10. A single fee row receives the whole total.
                if (i == subServiceFees.size - 1) {
                    //最后一个赋值剩余的总金额
                    serviceFee.serviceFee = currentAmount
                } else {
                    val serviceFeeAmount = serviceFee.oriServiceFee.multiply(change)//计算结果
                    serviceFee.serviceFee = serviceFeeAmount
                    currentAmount = currentAmount.subtract(serviceFee.serviceFee)//从总金额扣除已经分发的金额
                }
            }
        } else {
            //计算最新的总金额
            var totalAmount = BigDecimal.ZERO
            // A single fee was edited, so the total row's current amount becomes the sum of the
            // fee rows. Its original amount stays as it was.
            for (serviceFee in subServiceFees) {
                totalAmount = totalAmount.add(serviceFee.serviceFee)
            }
            //赋值
            val totalServiceFee = showServiceFeeInfos!![0]
            totalServiceFee.serviceFee = totalAmount
        }
    }
}
