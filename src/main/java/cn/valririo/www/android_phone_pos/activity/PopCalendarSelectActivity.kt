package cn.valririo.www.android_phone_pos.activity

import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R

class PopCalendarSelectActivity : PopBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pop_calendar_select)

    }
}
