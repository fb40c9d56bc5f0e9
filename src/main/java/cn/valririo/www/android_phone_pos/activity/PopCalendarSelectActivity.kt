package cn.valririo.www.android_phone_pos.activity

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import kotlinx.android.synthetic.main.activity_pop_calendar_select.*

class PopCalendarSelectActivity : PopBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pop_calendar_select)

        // The range comes in and goes back as yyyy-MM-dd days under startDate and endDate.
        val pickers = mapOf("startDate" to start_dp, "endDate" to end_dp)
        for ((key, picker) in pickers) {
            val day = intent.getStringExtra(key)?.split("-") ?: continue
            picker.updateDate(day[0].toInt(), day[1].toInt() - 1, day[2].toInt())
        }
        ok_btn.setOnClickListener {
            // Picked in either order, the earlier day starts the range.
            val days = pickers.values.map { String.format("%04d-%02d-%02d", it.year, it.month + 1, it.dayOfMonth) }.sorted()
            setResult(RESULT_OK, Intent().putExtra("startDate", days[0]).putExtra("endDate", days[1]))
            finish()
        }
    }
}
