/*
 * Lets the user view and edit scale settings: the barcode format, unit exchange with its two unit
 * pickers, continuous mode, barcode search and the paired Bluetooth scale. The working fields are
 * read from AppConfig and CardSettings when the activity is constructed, and onCreate shows them.
 * Checkbox listeners and the picker results that come back through onActivityResult change these
 * fields, and exit() writes them to both AppConfig and CardSettings. Barcode search is the
 * exception: BarcodeSearchListener saves it as soon as it is toggled. When
 * AppConfig.useCloudBarcodeFormat is set, the local format picker is hidden and
 * refreshBarcodeSettingViews lists read-only format rows instead, rebuilding them whenever a
 * RefreshEvent of type 58 arrives.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat
import cn.valririo.www.android_phone_pos.activity.SortingPopSingleItemSelectorActivity
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.database.BarcodeDataFormatDao
import cn.valririo.www.log.AppLogger
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtils
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView

class ScaleSettingActivity : BaseSettingActivity(), View.OnClickListener {

    /**
     * Filled from resources in onCreate; onClick and onActivityResult index into it, so they must
     * not run before onCreate.
     */
    private lateinit var showScaleUnits: Array<out String>

    /**
     * Working copies read once when the activity is constructed; the screen edits only these, and
     * exit() writes them back.
     */
    private var barcodeFormatIndex = CardSettings.getScaleBarcodeFormat()
    private var unitExchange = AppConfig.scaleUnitExchange
    private var continueMode = AppConfig.scaleContinueMode
    private lateinit var scaleUnits: Array<out String>
    /**
     * Used directly as indexes into scaleUnits and showScaleUnits, so a stored value must lie
     * within the array length or setting the labels throws.
     */
    private var scaleUnitIndex = AppConfig.scaleUnit
    private var showScaleUnitIndex = AppConfig.showScaleUnit
    /**
     * Records which unit picker was opened last: 0 for scaleUnits, 1 for showScaleUnits. Both
     * pickers return through the same branch of onActivityResult, which reads this value to decide
     * which index and label to update.
     */
    private var unitPickerMode = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            // The chosen format comes back to the 155 branch of onActivityResult, which updates
            // barcodeFormatIndex and its label.
            R.id.scale_barcode_set_ll -> {
                DateRangeDialog.startScaleBarcodeSelect(this, barcodeFormatIndex)
            }

            R.id.scale_unit_ll -> {
                unitPickerMode = 0
                val title: String = getString(R.string.scale_unit)
                DateRangeDialog.startValueSelect(this, SortingPopSingleItemSelectorActivity.newIntent(this, title, scaleUnits, scaleUnitIndex))
            }

            R.id.show_scale_unit_ll -> {
                unitPickerMode = 1
                val title: String = getString(R.string.scale_show_unit)
                DateRangeDialog.startValueSelect(this, SortingPopSingleItemSelectorActivity.newIntent(this, title, showScaleUnits, showScaleUnitIndex))
            }

            // The paired scale's name is picked up by onResume when this activity comes back to
            // the front.
            R.id.bluetooth_scale_add_ll -> {
                startActivity(
                    Intent(ctx, BluetoothFinderActivity::class.java)
                        .putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.ELE_SCALE)
                )
            }

            // This row is visible only in cloud format mode, where tapping it shows a notice
            // instead of opening an editor.
            R.id.barcode_setting_content_ll -> {
                WarningDialogFragment.newInstance(getString(R.string.cloud_barcode_format_used_notice)).show(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unitPickerMode = savedInstanceState?.getInt("unitPickerMode", unitPickerMode) ?: unitPickerMode
        setContentView(R.layout.activity_scale_setting)
        bindBaseViews()

        findViewById<AutofitTextView>(R.id.title_tv).setText(R.string.menu_scale_setting)

        // Both arrays must be loaded before any label below is set from them.
        scaleUnits = resources.getStringArray(R.array.scale_units)
        showScaleUnits = resources.getStringArray(R.array.show_scale_units)

        val barcodeTv = findViewById<TextView>(R.id.scale_barcode_tv)
        // barcodeFormatIndex must be a valid index into AppConstants.scaleBarcodeFormats.
        barcodeTv.text = AppConstants.scaleBarcodeFormats[barcodeFormatIndex]

        val scaleContinueCb = findViewById<CheckBox>(R.id.scale_continue_mode_cb)
        scaleContinueCb.setChecked(continueMode)
        val scaleBarcodeSearchCb = findViewById<CheckBox>(R.id.scale_unit_exchange_cb)
        scaleBarcodeSearchCb.setChecked(unitExchange)

        val bridgeUnitTv = findViewById<TextView>(R.id.scale_unit_tv)
        bridgeUnitTv.text = scaleUnits[scaleUnitIndex]

        val showBridgeUnitTv = findViewById<TextView>(R.id.show_scale_unit_tv)
        showBridgeUnitTv.text = showScaleUnits[showScaleUnitIndex]

        // The checked state is set before the listener is attached, so setting the initial value
        // does not trigger a save.
        val scaleBarcodeCb = findViewById<CheckBox>(R.id.scale_barcode_search_cb)
        scaleBarcodeCb.isChecked = CardSettings.getScaleBarcodeSearch()
        findViewById<CheckBox>(R.id.scale_barcode_search_cb).setOnCheckedChangeListener(BarcodeSearchListener)
        //判断是否需要隐藏
        refreshBarcodeSettingViews()

        // Without unit setting support, the unit exchange, continuous mode and both unit picker
        // rows are hidden whatever the stored values are. With support, the two picker rows follow
        // unitExchange.
        if (DeviceUtil.isScaleUnitSettingSupported()) {
            val scaleItemLl = findViewById<LinearLayout>(R.id.scale_unit_exchange_ll)
            scaleItemLl.visibility = View.VISIBLE

            val scaleContinueModeLl = findViewById<LinearLayout>(R.id.scale_continue_mode_ll)
            scaleContinueModeLl.visibility = View.VISIBLE

            if (unitExchange) {
                val scaleUnitLl = findViewById<LinearLayout>(R.id.scale_unit_ll)
                scaleUnitLl.visibility = View.VISIBLE
                val showScaleUnitLl = findViewById<LinearLayout>(R.id.show_scale_unit_ll)
                showScaleUnitLl.visibility = View.VISIBLE
            } else {
                val scaleUnitLl = findViewById<LinearLayout>(R.id.scale_unit_ll)
                scaleUnitLl.visibility = View.GONE
                val showScaleUnitLl = findViewById<LinearLayout>(R.id.show_scale_unit_ll)
                showScaleUnitLl.visibility = View.GONE
            }
        } else {
            val scaleItemLl = findViewById<LinearLayout>(R.id.scale_unit_exchange_ll)
            scaleItemLl.visibility = View.GONE

            val scaleContinueModeLl = findViewById<LinearLayout>(R.id.scale_continue_mode_ll)
            scaleContinueModeLl.visibility = View.GONE

            val scaleUnitLl = findViewById<LinearLayout>(R.id.scale_unit_ll)
            scaleUnitLl.visibility = View.GONE
            val showScaleUnitLl = findViewById<LinearLayout>(R.id.show_scale_unit_ll)
            showScaleUnitLl.visibility = View.GONE
        }

        // Only the field changes here; the value is saved in exit().
        scaleContinueCb.setOnCheckedChangeListener { _, isChecked -> continueMode = isChecked }

        // This checkbox is the unit exchange box. Toggling it shows or hides the two unit picker
        // rows at once, in the same way as the start-up logic above.
        scaleBarcodeSearchCb.setOnCheckedChangeListener { _, isChecked -> unitExchange = isChecked
            if (unitExchange) {
                val scaleUnitLl = findViewById<LinearLayout>(R.id.scale_unit_ll)
                scaleUnitLl.visibility = View.VISIBLE
                val showScaleUnitLl = findViewById<LinearLayout>(R.id.show_scale_unit_ll)
                showScaleUnitLl.visibility = View.VISIBLE
            } else {
                val scaleUnitLl = findViewById<LinearLayout>(R.id.scale_unit_ll)
                scaleUnitLl.visibility = View.GONE
                val showScaleUnitLl = findViewById<LinearLayout>(R.id.show_scale_unit_ll)
                showScaleUnitLl.visibility = View.GONE
            }
        }

        // All five rows share onClick, which dispatches on the view id.
        findViewById<LinearLayout>(R.id.scale_barcode_set_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.scale_unit_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.show_scale_unit_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bluetooth_scale_add_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.barcode_setting_content_ll).setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("unitPickerMode", unitPickerMode)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a scale paired in BluetoothFinderActivity is shown by name on
        // return.
        refreshBluetoothScaleName()
    }

    /**
     * Resets the label to the default text first. It then replaces that text with the device name
     * only when an address is stored and the default adapter exists and is enabled. In every other
     * case the default text stays.
     */
    private fun refreshBluetoothScaleName() {
        val bluetoothScaleLl = findViewById<LinearLayout>(R.id.bluetooth_scale_add_ll)
        bluetoothScaleLl.visibility = View.VISIBLE
        val bluetoothScaleTv = findViewById<TextView>(R.id.bluetooth_scale_add_tv)
        bluetoothScaleTv.setText(R.string.bluetooth_scale_add)

        val bluetoothAddressStr = CardSettings.getBluetoothScaleAddress()
        if (!TextUtils.isEmpty(bluetoothAddressStr)) {
            val defaultAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            if (defaultAdapter != null && defaultAdapter.isEnabled) {
                val bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothAddressStr)
                if (bluetoothDevice != null) {
                    val bluetoothScaleTv2 = findViewById<TextView>(R.id.bluetooth_scale_add_tv)
                    bluetoothScaleTv2.text = bluetoothDevice.name
                }
            }
        }
    }

    /**
     * Saves every working field to both AppConfig and CardSettings before the base exit runs.
     * Barcode search is not written here because BarcodeSearchListener has already stored it.
     */
    override fun exit() {
        CardSettings.setScaleBarcodeFormat(barcodeFormatIndex)

        AppConfig.scaleBarcodeType = AppConstants.scaleBarcodeFormats[barcodeFormatIndex]
        AppConfig.scaleContinueMode = continueMode
        AppConfig.scaleUnitExchange= unitExchange
        AppConfig.scaleUnit = scaleUnitIndex
        AppConfig.showScaleUnit = showScaleUnitIndex

        CardSettings.setScaleContinueMode(continueMode)
        CardSettings.setScaleUnitExchange(unitExchange)
        CardSettings.setScaleUnit(scaleUnitIndex)
        CardSettings.setShowScaleUnit(showScaleUnitIndex)

        super.exit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 155 carries the barcode format choice and 82 a unit choice, both in
        // defaultPosition. A missing extra keeps the current index, and a cancelled
        // result or null data changes nothing.
        if (requestCode == 155) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                barcodeFormatIndex = data.getIntExtra("defaultPosition", barcodeFormatIndex)
                val barcodeNameTv = findViewById<TextView>(R.id.scale_barcode_tv)
                barcodeNameTv.text = AppConstants.scaleBarcodeFormats[barcodeFormatIndex]
            }
        }else if(requestCode == 82) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Example: after tapping show_scale_unit_ll the mode is 1, so the returned
                // position updates showScaleUnitIndex and the show unit label.
                when(unitPickerMode){
                    0 -> {
                        scaleUnitIndex = data.getIntExtra("defaultPosition", scaleUnitIndex)
                        val categoryTv = findViewById<TextView>(R.id.scale_unit_tv)
                        categoryTv.text = scaleUnits[scaleUnitIndex]
                    }
                    1 -> {
                        showScaleUnitIndex = data.getIntExtra("defaultPosition", showScaleUnitIndex)
                        val categoryTv = findViewById<TextView>(R.id.show_scale_unit_tv)
                        categoryTv.text = showScaleUnits[showScaleUnitIndex]
                    }
                }
            }
        }
    }


    /**
     * 刷新条码设置页
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only type 58 is handled and other types are ignored. runOnUiThread makes the view
        // changes run on the main thread, whichever thread posts the event.
        when (event.type) {
            58 -> {
                runOnUiThread { refreshBarcodeSettingViews() }
            }
        }
    }

    /**
     * One row of the read-only cloud format list, a label and a value; a null value shows as empty
     * text.
     */
    data class WeighCodeShowItem(val startTv: String, val endTv: String?)

    //条码设置页刷新
    private fun refreshBarcodeSettingViews() {
        AppLogger.log("kmw----->addBrcodeSettingView = ${AppConfig.useCloudBarcodeFormat}")
        /**
         * Cloud mode shows barcode search and the read-only list and hides the local format
         * picker. Local mode does the reverse and only hides the list without clearing it.
         */
        if (AppConfig.useCloudBarcodeFormat) {
            findViewById<CheckBox>(R.id.scale_barcode_search_cb).isChecked = CardSettings.getScaleBarcodeSearch()
            findViewById<LinearLayout>(R.id.scale_barcode_search_ll).visibility = View.VISIBLE
            //远程条码设置要显示
            findViewById<LinearLayout>(R.id.scale_barcode_set_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.barcode_setting_content_ll).visibility = View.VISIBLE

            val showBarcodeFormatList = ArrayList<WeighCodeShowItem>()
            val codeNull = getString(R.string.weight_code_is_not_set)
            var productBarcodeRule = codeNull
            // Falls back to the "not set" string when no identification code is stored.
            if (!TextUtils.isEmpty(AppConfig.preWeighIdentificationCode)) {
                productBarcodeRule = AppConfig.preWeighIdentificationCode
            }
            showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.weight_code), productBarcodeRule))

            // Uses the configured piece format only when weighBarcodeConfig is non-null and
            // StringUtils.isStringNotNull accepts its pieceFormat; otherwise it shows the fixed
            // default 01000.
            val pieceFormatValue = if (AppConfig.weighBarcodeConfig?.let { StringUtils.isStringNotNull(AppConfig.weighBarcodeConfig.pieceFormat) } == true) {
                AppConfig.weighBarcodeConfig.pieceFormat
            } else {
                "01000"
            }
            showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.weighing_count_format), pieceFormatValue))
            // If no type 1 record exists, the format row is still added with an empty value and no
            // accuracy row follows.
            val barcodeDataFormat: SyncBarcodeDataFormat? = BarcodeDataFormatDao.getFormatByCodeType("1")
            showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.weight_code_format_, 13), barcodeDataFormat?.codeFormat))
            if (barcodeDataFormat != null) {
                // An accuracy row is added only for these two exact format strings: the first adds
                // amount accuracy and the second weight accuracy. Any other format adds no row.
                when (barcodeDataFormat.codeFormat) {
                    "FFWWWWWEEEEEC" -> {
                        showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.amount_accuracy, 13), getString(R.string.decimal_places, barcodeDataFormat.amountAccuracy)))
                    }
                    "FFWWWWWNNNNNC" -> {
                        showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.weight_accuracy, 13), getString(R.string.decimal_places, barcodeDataFormat.weightAccuracy)))
                    }
                }
            }

            // Unlike type 1, all three type 2 rows are always added, whether or not a record is
            // found.
            val packageBarcodeDataFormat: SyncBarcodeDataFormat? = BarcodeDataFormatDao.getFormatByCodeType("2")
            showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.weight_code_format_, 18), packageBarcodeDataFormat?.codeFormat))
            showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.weight_accuracy, 18), getString(R.string.decimal_places, packageBarcodeDataFormat?.weightAccuracy)))
            showBarcodeFormatList.add(WeighCodeShowItem(getString(R.string.amount_accuracy, 18), getString(R.string.decimal_places, packageBarcodeDataFormat?.amountAccuracy)))

            // Clears the rows from the previous call first. This method runs both at start-up and
            // on each refresh event, and would otherwise append duplicate rows.
            findViewById<LinearLayout>(R.id.barcode_setting_content_ll).removeAllViews()
            for (barcodeWeighCodeShowItem in showBarcodeFormatList) {
                val item: View = LayoutInflater.from(this).inflate(R.layout.setting_show_item, null)
                item.findViewById<TextView>(R.id.start_tv).text = barcodeWeighCodeShowItem.startTv
                item.findViewById<TextView>(R.id.end_tv).text = barcodeWeighCodeShowItem.endTv
                findViewById<LinearLayout>(R.id.barcode_setting_content_ll).addView(item)
            }
        } else {
            // Local mode: the format picker is shown again and the cloud list is hidden.
            findViewById<LinearLayout>(R.id.scale_barcode_search_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.scale_barcode_set_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.barcode_setting_content_ll).visibility = View.GONE
        }
    }
}
