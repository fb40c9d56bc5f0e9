/*
 * Builds the home screen as a column of buttons, one per feature; each opens an activity or places
 * a fragment over the content. Answers from the screens it started come back to onActivityResult:
 * a picked product joins the current sale in RamStatic.sellingMrg, the RFID binding runs in two
 * steps, and the settings can end the session. addLine and resetMainView change the sale and then
 * call CheckoutHelper.recalculate, while customerLogin only sets the sale's member.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutHelper
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainActivity
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodRFIDProductBindingActivity
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.activity.main.refund.RefundModeFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkSettingActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintModeFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.database.ProductManager
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import kotlinx.android.synthetic.main.activity_main.*
import java.math.BigDecimal

/**
 * The main screen: opens each of the app's top-level screens, and holds the sale the refund and
 * exchange mode (RefundModeFragment, shown over it) makes.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        cashier_tv.text = "${RamStatic.cashierData.loginCashier?.name} ${RamStatic.cashierData.loginCashier?.jobNumber}"
        addEntry(R.string.label_printing) { addFragment(LabelPrintModeFragment.newInstance(0), android.R.id.content, true) }
        addEntry(R.string.refund_mode) {
            // The category options, and each category's child options, are loaded into RamStatic
            // before the refund fragment is added.
            RamStatic.categoryOptions = RamStatic.sellingMrg.getCategoryOptionData(false, false, false)
            RamStatic.categoryOptions.forEach {
                RamStatic.childCategoryOptions[it.categoryUid] = CategoryRepository.getInstance().getChildCategoryOptions(it.categoryUid, false, false)
            }
            addFragment(RefundModeFragment.newInstance(), android.R.id.content, true)
        }
        addEntry(R.string.restaurant_tables, ChineseFoodMainActivity::class.java)
        addEntry(R.string.rfid_product_binding) { DateRangeDialog.startSearch(this, -999L, RFID_PRODUCT) }
        addEntry(R.string.web_order_sorting, WebOrderSortingMainActivity::class.java)
        addEntry(R.string.stocktaking, CheckDataCollectActivity::class.java)
        addEntry(R.string.ctg_stocktaking, CtgSelectActivity::class.java)
        // The settings screen is started for a result, so its shift-handover or account-clearing
        // answer reaches onActivityResult.
        addEntry(R.string.menu_setting) { startActivityForResult(Intent(this, WkSettingActivity::class.java), SETTING) }
    }

    private fun addEntry(text: Int, screen: Class<*>) {
        addEntry(text) { startActivity(Intent(this, screen)) }
    }

    private companion object {
        /**
         * These are request codes that tell onActivityResult which screen answered. The product
         * pick uses the literal 1000.
         */
        const val SETTING = 31
        const val RFID_PRODUCT = 1001
        const val RFID_BINDING = 1002
    }

    /**
     * Buttons are appended to entry_ll in call order, so the order in onCreate is the order on
     * screen.
     */
    private fun addEntry(text: Int, open: () -> Unit) {
        val button = Button(this)
        button.setText(text)
        button.setOnClickListener { open() }
        entry_ll.addView(button)
    }

    /** Keys go to the fragment shown over the screen first. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the topmost fragment is asked, and only if it is a BaseFragment; unless it returns
        // true, the activity handles the key itself.
        val shown = supportFragmentManager.fragments.lastOrNull() as? BaseFragment
        return shown?.onKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)
    }

    /**
     * A product picked (1000) joins the sale. The settings handed the shift over (2): the next
     * cashier logs in; or cleared the account (1): the app starts again. A product picked for its RFID
     * cards (1001) opens their binding, whose message (1002) is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            addProduct(data.getLongExtra("uid", 0), null, null)
        } else if (requestCode == RFID_PRODUCT && resultCode == RESULT_OK && data != null) {
            // A uid that matches no product ends the handling without any message.
            val product = ProductManager.getInstance().queryProductByUid(data.getLongExtra("uid", 0)) ?: return
            // The binding screen receives the product as the JSON of a Product with quantity one.
            startActivityForResult(Intent(this, ChineseFoodRFIDProductBindingActivity::class.java)
                .putExtra("data", GsonUtil.getGson().toJson(Product(product, BigDecimal.ONE))), RFID_BINDING)
        } else if (requestCode == RFID_BINDING && resultCode == RESULT_OK) {
            showToast(data?.getStringExtra("msg"))
        } else if (requestCode == SETTING && (resultCode == 1 || resultCode == 2)) {
            startActivity(Intent(this, if (resultCode == 2) CashierLoginActivity::class.java else WelcomeActivity::class.java))
            finish()
        }
    }

    /** Adds one of the product to the sale: in refund mode a refund line (quantity -1), or in exchange mode +1. */
    fun addProduct(uid: Long, barcode: String?, quantity: BigDecimal?) {
        val product = ProductManager.getInstance().queryProductByUid(uid)
        if (product == null) showToast(R.string.product_not_exist) else addLine(product)
    }

    private fun addLine(product: SdkProduct) {
        val selling = RamStatic.sellingMrg
        // sellingMode 2 outside exchange mode counts down; every other case counts up.
        val step = if (selling.sellingMode == 2 && !selling.isExchangeMode) BigDecimal.ONE.negate() else BigDecimal.ONE
        // A product is merged only into a line of the same product whose quantity has the same
        // sign, and never when the uid is 0. For example, in refund mode a line at -1 becomes -2,
        // whereas if the product's only line is at +1, that line is left alone and a new -1 line
        // is added.
        val line = selling.sellingData.salingPlus.firstOrNull { product.uid != 0L && it.sdkProduct.uid == product.uid && it.qty.signum() == step.signum() }
        if (line == null) selling.sellingData.salingPlus.add(Product(product, step)) else line.qty = line.qty.add(step)
        CheckoutHelper.recalculate()
    }

    /** Starts a new, empty sale. */
    fun resetMainView() {
        RamStatic.sellingMrg.resetSelling(false, "resetMainView")
        CheckoutHelper.recalculate()
    }

    /** The sale's member, by the number given. */
    fun customerLogin() {
        // The member is a new SdkCustomer with the entered number as both name and phone; no
        // existing customer is looked up.
        askText(R.string.customer_login, InputType.TYPE_CLASS_PHONE) { tel ->
            RamStatic.sellingMrg.sellingData.loginMember = SdkCustomer().apply { name = tel; this.tel = tel }
        }
    }

    /** A line for a product without a barcode, at the price given. */
    fun addNoCodeProduct() {
        // The product is built on the spot rather than read from the database, and its price is
        // the entered text converted by DecimalUtil.stringToDecimal.
        askText(R.string.no_code_product, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) { price ->
            addLine(SdkProduct(0, null, null, null, getString(R.string.no_code_product), "", null, DecimalUtil.stringToDecimal(price),
                null, null, null, null, null, null, null, 0, null, null, null, null, 0, 0, 0, null, 1, null, null))
        }
    }

    /**
     * OK runs done with the trimmed text only when something non-blank was entered; Cancel and
     * blank input do nothing.
     */
    private fun askText(title: Int, inputType: Int, done: (String) -> Unit) {
        val input = EditText(this)
        input.inputType = inputType
        AlertDialog.Builder(this).setTitle(title).setView(input)
            .setPositiveButton(R.string.ok) { _, _ -> if (input.text.isNotBlank()) done(input.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, null).show()
    }
}
