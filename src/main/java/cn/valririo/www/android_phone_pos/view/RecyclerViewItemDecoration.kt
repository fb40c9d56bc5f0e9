package cn.valririo.www.android_phone_pos.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of a colour and height under each row of a list, inset by margin on both sides.
 */
class RecyclerViewItemDecoration(color: Int, private val height: Int, private val margin: Int) : RecyclerView.ItemDecoration() {
    /** Grey lines of the height under the rows of a list of the orientation (vertical). */
    constructor(orientation: Int, height: Int) : this(Color.LTGRAY, height, 0)

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect((parent.paddingLeft + margin).toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight - margin).toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
