package cn.valririo.www.android_phone_pos.activity.loginout

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.database.DatabaseHolder

/**
 * The launcher: opens the local database, creating its tables, and goes on to the cashier login.
 */
class WelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        DatabaseHolder.open(this)
        startActivity(Intent(this, CashierLoginActivity::class.java))
        finish()
    }
}
