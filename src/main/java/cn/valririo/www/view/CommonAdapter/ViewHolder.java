/*
 * Wraps one row view so convert can find its children by id and set them. Each setter returns the
 * holder, so calls chain.
 */
package cn.valririo.www.view.CommonAdapter;

import android.view.View;
import android.widget.TextView;

/** One row of a CommonAdapter: its views by id. */
public class ViewHolder {
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails only where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public ViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ViewHolder setViewOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setActivated(int id, boolean activated) {
        getView(id).setActivated(activated);
        return this;
    }
}
