/*
 * A base RecyclerView adapter that holds at most one row-tap listener for subclasses to call;
 * setting a listener replaces the previous one.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/** A list adapter that tells a listener of row taps. */
abstract class MultiItemTypeAdapter : RecyclerView.Adapter<ViewHolder>() {
    protected var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, holder: ViewHolder, position: Int)
    }
}
