package cn.valririo.www.vo;

import java.util.List;

/**
 * The cargo types a logistics platform accepts.
 */
public class DeliverGoodsType {
    private List<CargoTypesBean> cargoTypes;

    public List<CargoTypesBean> getCargoTypes() {
        return cargoTypes;
    }

    public static class CargoTypesBean {
        public String typeName;
        public Integer type;
    }
}
