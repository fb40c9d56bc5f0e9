/*
 * Stand-in for the list-tree library's tree (com.niuedu, not served here): nodes added under their
 * parents and listed as rows in depth-first order (the plane index), every node shown.
 */
package com.niuedu;

import java.util.ArrayList;
import java.util.List;

public class ListTree<T> {
    private final List<TreeNode<T>> roots = new ArrayList<>();
    private boolean busy;

    /** Adds a node for data under parent (null: top level); layoutResId is the row's layout and view type. */
    public TreeNode<T> addNode(TreeNode<T> parent, T data, int layoutResId) {
        TreeNode<T> node = new TreeNode<>(parent, data, layoutResId);
        (parent == null ? roots : parent.children).add(node);
        return node;
    }

    public int size() {
        return rows().size();
    }

    /** The node at a plane index. */
    public TreeNode<T> getNodeByPlaneIndex(int planeIndex) {
        return rows().get(planeIndex);
    }

    int indexOf(TreeNode<T> node) {
        return rows().indexOf(node);
    }

    /** Checks or unchecks every descendant of the node at a plane index; returns how many there are. */
    public int setDescendantsChecked(int planeIndex, boolean checked) {
        List<TreeNode<T>> descendants = new ArrayList<>();
        addAll(getNodeByPlaneIndex(planeIndex).children, descendants);
        for (TreeNode<T> node : descendants) {
            node.status = checked ? 1 : 0;
        }
        return descendants.size();
    }

    /** The children of a node. */
    public List<TreeNode<T>> getChildren(TreeNode<T> node) {
        return node.children;
    }

    /** Unchecks every node. */
    public void reset() {
        for (TreeNode<T> node : rows()) {
            node.status = 0;
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    private List<TreeNode<T>> rows() {
        List<TreeNode<T>> rows = new ArrayList<>();
        addAll(roots, rows);
        return rows;
    }

    private void addAll(List<TreeNode<T>> nodes, List<TreeNode<T>> out) {
        for (TreeNode<T> node : nodes) {
            out.add(node);
            addAll(node.children, out);
        }
    }
}
