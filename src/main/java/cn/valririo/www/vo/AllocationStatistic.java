package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A cashier's sorting over some days: tasks finished and received, products and quantity sorted.
 */
public class AllocationStatistic {
    public int finishTaskQuantity;
    public BigDecimal taskQuantity;
    public int skuNumbers;
    public BigDecimal totalAllocationQuantity;
}
