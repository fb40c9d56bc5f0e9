/*
 * A Volley network image clipped to a round rectangle with 8 dp corners, turned into pixels by the
 * screen density, so loaded and default images are both rounded.
 */
package cn.valririo.www.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.android.volley.toolbox.NetworkImageView

/** A network image with rounded corners. */
class RoundAngleImageView2(context: Context, attrs: AttributeSet?) : NetworkImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, 8 * resources.displayMetrics.density)
            }
        }
        clipToOutline = true
    }
}
