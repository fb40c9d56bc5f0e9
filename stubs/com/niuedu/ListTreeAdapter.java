/*
 * Stand-in for the list-tree library's adapter (com.niuedu, not served here): shows a ListTree in a
 * RecyclerView, one row per node. Each row is a container indented by the node's depth, into which
 * the subclass puts the node's own view (onCreateNodeViewHolder, given the layout id as view type); onBindNodeViewHolder binds a row.
 */
package com.niuedu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ListTreeAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected final ListTree<T> tree;

    public ListTreeAdapter(ListTree<T> tree) {
        this.tree = tree;
    }

    /** Makes the holder of a row: inflates the node's layout (viewType) into the row container. */
    public abstract VH onCreateNodeViewHolder(ViewGroup container, int viewType);

    /** Binds the row at a plane index. */
    public abstract void onBindNodeViewHolder(VH holder, int position);

    @Override
    public int getItemViewType(int position) {
        return tree.getNodeByPlaneIndex(position).layoutResId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return onCreateNodeViewHolder(container, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        View row = holder.itemView;
        float density = row.getResources().getDisplayMetrics().density;
        row.setPadding((int) (tree.getNodeByPlaneIndex(position).depth * 20 * density), 0, 0, 0);
        onBindNodeViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return tree.size();
    }

    public class ListTreeViewHolder extends RecyclerView.ViewHolder {
        public ListTreeViewHolder(View itemView) {
            super(itemView);
        }

        /** Start and end of a row's expanding or collapsing; every node is shown here, so neither comes. */
        public void onExpandStart() {
        }

        public void onExpandEnd() {
        }
    }
}
