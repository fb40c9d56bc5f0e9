/*
 * Checks the entered job number and password against the enabled cashiers in the local cashier
 * table. On a match, it records the cashier, the login time and the logged-in flag in RamStatic,
 * then moves on to the next screen. With no match, an error toast is shown and the screen stays as
 * it is.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity
import cn.valririo.www.android_phone_pos.activity.main.MainActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CashierDao
import kotlinx.android.synthetic.main.activity_cashier_login.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A cashier of the local cashier table logs in with job number and password.
 */
class CashierLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashier_login)
        login_btn.setOnClickListener { login() }
    }

    private fun login() {
        // The job number is trimmed and the password is used as typed; if several rows match, the
        // first one is taken.
        val cashiers = CashierDao.getInstance().query("jobNumber=? AND password=? AND enable=1",
                job_number_et.text.toString().trim(), password_et.text.toString())
        if (cashiers.isEmpty()) {
            showToast(R.string.login_error)
            return
        }
        RamStatic.cashierData.loginCashier = cashiers[0]
        // The login time is stored as text in the pattern yyyy-MM-dd HH:mm:ss, using Locale.CHINA.
        RamStatic.cashierData.loginDatetime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        RamStatic.isCashierLoggedIn = true
        // A cashier who logged out of the sorting home (from 1) goes back to it.
        startActivity(Intent(this, if (intent.getIntExtra("from", 0) == 1) WebOrderSortingMainActivity::class.java else MainActivity::class.java))
        // Finishing removes the login screen, so Back from the next screen does not return to it.
        finish()
    }
}
