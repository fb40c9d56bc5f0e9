/*
 * Null-tolerant checks on collections and lists: a null collection counts as empty, and two null
 * lists count as equal.
 */
package cn.valririo.www.util;

import java.util.Collection;

public class ListUtil {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean equalLists(java.util.List<?> a, java.util.List<?> b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The same elements, whatever the order. */
    public static boolean hasSameElements(java.util.List<?> a, java.util.List<?> b) {
        // Counts each element of a in both lists. [x, x, y] against [x, y, y] has equal sizes, but
        // x counts 2 against 1, so the result is false; a null list gives false.
        return a != null && b != null && a.size() == b.size()
                && a.stream().allMatch(x -> java.util.Collections.frequency(a, x) == java.util.Collections.frequency(b, x));
    }
}
