/*
 * Maps each position to one of three row kinds: item rows filled by the subclass's convert, footer
 * rows that are the added footer views themselves, and a single empty row that replaces everything
 * while the list is empty. setEmptyView, setNewData and addFooterView each call
 * notifyDataSetChanged, so the whole list rebinds after any of them.
 */
package cn.valririo.www.android_phone_pos.view.quickadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items each shown in the layout layoutRes (convert fills it), then the footer views;
 * with no item, the empty layout, when one is set.
 */
abstract class QuickAdapter<T, VH : QuickViewHolder>(private val layoutRes: Int) : RecyclerView.Adapter<QuickViewHolder>() {
    private var data: List<T> = ArrayList()
    private var emptyLayout = 0
    private val footers = ArrayList<View>()
    private var itemClick: ((QuickAdapter<T, VH>, View, Int) -> Unit)? = null

    abstract fun convert(holder: VH, item: T)

    fun setOnItemClickListener(listener: (QuickAdapter<T, VH>, View, Int) -> Unit) {
        itemClick = listener
    }

    /**
     * Null for a position past the items, such as a footer or the empty row.
     */
    fun getItem(position: Int): T? = data.getOrNull(position)

    fun hasEmptyView() = emptyLayout != 0

    fun setEmptyView(layoutRes: Int) {
        emptyLayout = layoutRes
        notifyDataSetChanged()
    }

    fun setNewData(list: List<T>?) {
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    fun addFooterView(view: View) {
        footers.add(view)
        notifyDataSetChanged()
    }

    private val showEmpty get() = data.isEmpty() && emptyLayout != 0

    /**
     * With 3 items and 2 footers the count is 5; with no items and no empty layout, only the
     * footers remain.
     */
    override fun getItemCount() = if (showEmpty) 1 else data.size + footers.size

    /**
     * Each footer gets its own type from FOOTER up, clear of ITEM 0 and EMPTY 1: with 3 items,
     * position 4 has type 3 and is built from footers[1].
     */
    override fun getItemViewType(position: Int) = when {
        showEmpty -> EMPTY
        position < data.size -> ITEM
        else -> FOOTER + position - data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder = QuickViewHolder(
        when (viewType) {
            EMPTY -> LayoutInflater.from(parent.context).inflate(emptyLayout, parent, false)
            ITEM -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            else -> footers[viewType - FOOTER]
        })

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
        if (getItemViewType(position) != ITEM) return
        // adapterPosition is read when the click happens, so the listener gets the row's current
        // position rather than the one it was bound at.
        holder.itemView.setOnClickListener { itemClick?.invoke(this, it, holder.adapterPosition) }
        convert(holder as VH, data[position])
    }

    private companion object {
        const val ITEM = 0
        const val EMPTY = 1
        const val FOOTER = 2
    }
}

/** The views of a row of a [QuickAdapter]. */
open class QuickViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun getView(id: Int): View = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?): QuickViewHolder {
        (getView(id) as TextView).text = text
        return this
    }

    fun setGone(id: Int, gone: Boolean): QuickViewHolder {
        getView(id).visibility = if (gone) View.GONE else View.VISIBLE
        return this
    }
}
