package cn.valririo.www.otto;

import java.util.List;

/**
 * The local sorting tasks changed: 0 created, 1 updated, 2 fetched, -1 invalidated (invalidTaskUids).
 */
public class SortingTaskEvent {
    private final int type;
    public List<Long> invalidTaskUids;

    public SortingTaskEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
