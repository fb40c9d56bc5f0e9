/*
 * A RecyclerView adapter with one row layout. Rows are inflated in onCreateViewHolder and bound
 * through the subclass's convert, and a row tap goes to the listener kept in MultiItemTypeAdapter.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * A list of [datas], each row inflated from [layoutId] and filled by [convert].
 */
abstract class CommonRecyclerViewAdapter<T>(private val context: Context?, private val datas: List<T>, private val layoutId: Int) :
    MultiItemTypeAdapter() {

    abstract fun convert(holder: ViewHolder?, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses the parent's context when no context was given.
        val holder = ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(layoutId, parent, false))
        // The position is read at tap time, so it follows rows moved since binding. With no
        // listener set, a tap does nothing.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, holder, holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, datas[position], position)

    override fun getItemCount() = datas.size
}
