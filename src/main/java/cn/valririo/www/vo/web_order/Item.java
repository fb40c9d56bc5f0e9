package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.ProductorderAllocationTaskItem;

/**
 * One line of a web order and its sorting task line. The order fields (orderNo ... orderIndex) are
 * filled in by the sorting screen. Two lines are the same when their ids are.
 */
public class Item implements Serializable {
    public long id;
    public int state;
    public long productUid;
    public String productName;
    public String productBarcode;
    public String productStock;
    public BigDecimal productPrice;
    public BigDecimal productQuantity = BigDecimal.ZERO;
    public BigDecimal productTotalAmount = BigDecimal.ZERO;
    public BigDecimal refundQuantity = BigDecimal.ZERO;
    public List<Attribute> attributes;
    public ProductorderAllocationTaskItem taskItem;
    public String orderNo;
    public String orderSource;
    public String daySeq;
    public int orderIndex;
    public int position;

    public static class Attribute implements Serializable {
        public String attributeName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Item && id == ((Item) o).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
