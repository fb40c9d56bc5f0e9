package cn.valririo.www.vo;

import java.util.List;

/**
 * The answer of `createTask`: the tasks made now and those the orders already had.
 */
public class SdkProductOrderCreateTaskResult {
    public List<ProductorderAllocationTask> newCreateTasks;
    public List<ProductorderAllocationTask> existsTasks;
}
