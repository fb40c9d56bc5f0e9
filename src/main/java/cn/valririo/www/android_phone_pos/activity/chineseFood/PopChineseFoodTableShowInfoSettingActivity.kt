/*
 * Lets the user pick at most two items to show on tables, from booking time, people count and
 * served quantity. The selection loads from CardSettings as a comma-separated string into
 * tableShowInfoSetting. Taps on the three rows toggle it, and refreshActivatedItems mirrors it in
 * the rows' activated state. OK saves the list as a comma-joined string and posts a SettingEvent
 * before finishing. Close and cancel discard changes.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.databinding.ActivityPopChineseFoodTableShowInfoSettingBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.util.ClickGuard

class PopChineseFoodTableShowInfoSettingActivity : ChineseFoodPopBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPopChineseFoodTableShowInfoSettingBinding
    /**
     * Holds TableDisplayItem values in the order they were picked, and they are saved in that
     * order.
     */
    private lateinit var tableShowInfoSetting: MutableList<String>//已经选择了的显示项目

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopChineseFoodTableShowInfoSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //点击事件
        binding.closeIb.setOnClickListener(this)
        binding.bookTimeLl.setOnClickListener(this)
        binding.peopleCntLl.setOnClickListener(this)
        binding.servedQtyLl.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)

        val tableShowInfoSettingStr = CardSettings.getTableShowInfoSetting()
        // An empty setting becomes an empty list, because splitting an empty string would give one
        // empty item.
        tableShowInfoSetting = if (tableShowInfoSettingStr.isNotEmpty()) {
            tableShowInfoSettingStr.split(",").toMutableList()
        } else {
            listOf<String>().toMutableList()
        }
        refreshActivatedItems()
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as too fast are ignored, so a quick double tap cannot toggle
        // an item twice or finish twice.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.book_time_ll -> {
                toggleTableShowItem(TableDisplayItem.TableBookTime.value)
            }

            R.id.people_cnt_ll -> {
                toggleTableShowItem(TableDisplayItem.PeopleCnt.value)
            }

            R.id.served_qty_ll -> {
                toggleTableShowItem(TableDisplayItem.ServedQty.value)
            }

            R.id.ok_btn -> {
                // With nothing selected the setting is cleared and the activity finishes without
                // posting a SettingEvent.
                if (tableShowInfoSetting.isEmpty()) {
                    CardSettings.setTableShowInfoSetting("")
                    setResult(Activity.RESULT_OK)
                    finish()
                    return
                }
                val stringBuilder = java.lang.StringBuilder()
                for (info in tableShowInfoSetting) {
                    stringBuilder.append(info)
                    stringBuilder.append(",")
                }
                // substring drops the trailing comma. For example, booking time then people count
                // are saved as their two values joined by a single comma.
                CardSettings.setTableShowInfoSetting(stringBuilder.substring(0, stringBuilder.length - 1))
                val event = SettingEvent()
                // The event is posted through BusProvider with type 117, but only when a non-empty
                // selection is saved.
                event.type = 117
                BusProvider.getInstance().post(event)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun toggleTableShowItem(item: String) {
        if (tableShowInfoSetting.contains(item)) {
            tableShowInfoSetting.remove(item)
            refreshActivatedItems()
        } else {
            // A size over 1 means two items are already selected, so a third is refused with a
            // toast and the list stays unchanged.
            if (tableShowInfoSetting.size > 1) {
                showToast(R.string.select_maximum_two_items)
            } else {
                tableShowInfoSetting.add(item)
                refreshActivatedItems()
            }
        }
    }

    private fun refreshActivatedItems() {
        // Each row is activated exactly when its item is in the list, so the rows match the
        // current selection.
        binding.bookTimeLl.isActivated = tableShowInfoSetting.contains(TableDisplayItem.TableBookTime.value)
        binding.peopleCntLl.isActivated = tableShowInfoSetting.contains(TableDisplayItem.PeopleCnt.value)
        binding.servedQtyLl.isActivated = tableShowInfoSetting.contains(TableDisplayItem.ServedQty.value)
    }
}
