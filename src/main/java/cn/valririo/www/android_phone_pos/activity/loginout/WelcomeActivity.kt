package cn.valririo.www.android_phone_pos.activity.loginout

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.setting.CardSettings

/**
 * The launcher: opens the local database, creating its tables, takes in the shop account this device
 * logged in with and the settings kept on it, and goes on to the cashier login.
 */
class WelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        DatabaseHolder.open(this)
        RamStatic.loginAccount = CardSettings.getLoginAccount() ?: RamStatic.LoginAccount()
        AppConfig.loadConfig()
        startActivity(Intent(this, CashierLoginActivity::class.java))
        finish()
    }
}
