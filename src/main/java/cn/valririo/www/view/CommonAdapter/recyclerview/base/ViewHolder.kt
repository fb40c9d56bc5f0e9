package cn.valririo.www.view.CommonAdapter.recyclerview.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a [cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter]. */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
