/*
 * Counts a table's dishes in total and served, with a status beside them. All three fields start
 * at non-null defaults, Normal and zero, so a new object reads as nothing ordered rather than null
 * until a setter stores another value.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * How far a table's dishes are served.
 */
public class TableDishesStatus implements Serializable {
    private DishesStatus dishesStatus = DishesStatus.Normal;
    private BigDecimal dishedTotalQty = BigDecimal.ZERO;
    private BigDecimal dishedServedQty = BigDecimal.ZERO;

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public BigDecimal getDishedTotalQty() {
        return dishedTotalQty;
    }

    public void setDishedTotalQty(BigDecimal dishedTotalQty) {
        this.dishedTotalQty = dishedTotalQty;
    }

    public BigDecimal getDishedServedQty() {
        return dishedServedQty;
    }

    public void setDishedServedQty(BigDecimal dishedServedQty) {
        this.dishedServedQty = dishedServedQty;
    }
}
