/*
 * Stand-in for the list-tree library's tree node (com.niuedu, not served here): one node of a ListTree
 * holding its data, its check status (0 or 1), its parent and children, and whether its row
 * shows an expand icon.
 */
package com.niuedu;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {
    final T data;
    final TreeNode<T> parent;
    final int layoutResId;
    final List<TreeNode<T>> children = new ArrayList<>();
    int depth;
    int status;
    boolean showExpandIcon;

    TreeNode(TreeNode<T> parent, T data, int layoutResId) {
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
    public void setShowExpandIcon(boolean showExpandIcon) {
        this.showExpandIcon = showExpandIcon;
    }

    public int getChildrenCount() {
        return children.size();
    }

    /** The parent node, null for a top-level node. */
    public TreeNode<T> getParent() {
        return parent;
    }
}
