package cn.valririo.www.vo;

import java.util.List;

/**
 * A page of sorting tasks and how many there are in all.
 */
public class AllocationTaskPageResult {
    public int totalSize;
    public List<ProductorderAllocationTask> result;
}
