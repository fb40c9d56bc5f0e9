/*
 * Saves the scale barcode search flag to CardSettings the moment its checkbox is toggled, without
 * waiting for exit().
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.widget.CompoundButton
import cn.valririo.www.setting.CardSettings

internal object BarcodeSearchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        CardSettings.setScaleBarcodeSearch(isChecked)
    }
}
