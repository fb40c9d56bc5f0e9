/*
 * A ListView adapter over the caller's own list. Each row's view goes to the subclass's convert
 * with its item and position, wrapped in a new ViewHolder. A recycled view is reused rather than
 * inflated again, so convert has to set every view it touches, or it shows a previous row's
 * values.
 */
package cn.valririo.www.view.CommonAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list's adapter over items, one layoutId row each; subclasses fill a row in convert. */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> items;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.mContext = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing parent with attach false gives the row the parent's layout params without adding
        // it; the list adds the row itself.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        convert(new ViewHolder(view), getItem(position), position);
        return view;
    }
}
