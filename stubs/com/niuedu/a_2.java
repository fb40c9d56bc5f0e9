/*
 * Stand-in for the list-tree library's tree (com.niuedu, not served here): nodes added under their
 * parents and listed as rows in depth-first order (the plane index), every node shown.
 */
package com.niuedu;

import java.util.ArrayList;
import java.util.List;

public class a_2<T> {
    private final List<b_2<T>> roots = new ArrayList<>();
    private boolean busy;

    /** Adds a node for data under parent (null: top level); layoutResId is the row's layout and view type. */
    public b_2<T> a(b_2<T> parent, T data, int layoutResId) {
        b_2<T> node = new b_2<>(parent, data, layoutResId);
        (parent == null ? roots : parent.children).add(node);
        return node;
    }

    public int size() {
        return rows().size();
    }

    /** The node at a plane index. */
    public b_2<T> lT(int planeIndex) {
        return rows().get(planeIndex);
    }

    int indexOf(b_2<T> node) {
        return rows().indexOf(node);
    }

    /** Checks or unchecks every descendant of the node at a plane index; returns how many there are. */
    public int x(int planeIndex, boolean checked) {
        List<b_2<T>> descendants = new ArrayList<>();
        addAll(lT(planeIndex).children, descendants);
        for (b_2<T> node : descendants) {
            node.status = checked ? 1 : 0;
        }
        return descendants.size();
    }

    /** The children of a node. */
    public List<b_2<T>> h(b_2<T> node) {
        return node.children;
    }

    /** Unchecks every node. */
    public void reset() {
        for (b_2<T> node : rows()) {
            node.status = 0;
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void it(boolean busy) {
        this.busy = busy;
    }

    private List<b_2<T>> rows() {
        List<b_2<T>> rows = new ArrayList<>();
        addAll(roots, rows);
        return rows;
    }

    private void addAll(List<b_2<T>> nodes, List<b_2<T>> out) {
        for (b_2<T> node : nodes) {
            out.add(node);
            addAll(node.children, out);
        }
    }
}
