package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.valririo.www.vo.ProductorderAllocationTask;

/**
 * A web order with its lines, and the sorting task made for it (null until one is received). Two
 * orders are the same when their order numbers are.
 */
public class ProductOrderAndItems implements Serializable {
    public Long id;
    public String orderNo;
    public String webOrderNo;
    public String orderSource;
    public int sourceType;
    public String daySeq;
    public Integer state;
    public Date datetime;
    public String comment;
    public String customerName;
    public String customerTel;
    public Integer deliveryType;
    public Date deliveryTime;
    public Date reservationTime;
    public long shippingtemplateUid;
    public long logisticsOrderUid;
    public int logisticsOrderType;
    public String logisticsPlatform;
    public Integer cargoType;
    public BigDecimal cargoNum;
    public BigDecimal cargoWeight;
    public int isNeedPackage;
    public List<Item> orderItems = new ArrayList<>();
    public ProductorderAllocationTask allocationTask;

    /** The ordered quantity of all lines. */
    public BigDecimal getTotalQuantity() {
        BigDecimal total = BigDecimal.ZERO;
        for (Item item : orderItems) {
            total = total.add(item.productQuantity);
        }
        return total;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductOrderAndItems && orderNo != null && orderNo.equals(((ProductOrderAndItems) o).orderNo);
    }

    @Override
    public int hashCode() {
        return orderNo == null ? 0 : orderNo.hashCode();
    }
}
