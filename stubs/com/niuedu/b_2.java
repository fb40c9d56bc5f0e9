/*
 * Stand-in for the list-tree library's tree node (com.niuedu, not served here): one node of an a_2
 * tree, holding its data, its check status (0 or 1), its parent and children, and whether its row
 * shows an expand icon.
 */
package com.niuedu;

import java.util.ArrayList;
import java.util.List;

public class b_2<T> {
    final T data;
    final b_2<T> parent;
    final int layoutResId;
    final List<b_2<T>> children = new ArrayList<>();
    int depth;
    int status;
    boolean showExpandIcon;

    b_2(b_2<T> parent, T data, int layoutResId) {
        this.parent = parent;
        this.data = data;
        this.layoutResId = layoutResId;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Whether the row shows the expand icon. */
    public void iv(boolean showExpandIcon) {
        this.showExpandIcon = showExpandIcon;
    }

    public int getChildrenCount() {
        return children.size();
    }

    /** The parent node, null for a top-level node. */
    public b_2<T> aZH() {
        return parent;
    }
}
