package cn.valririo.www.app;

import cn.valririo.www.vo.SdkCategory;

public class AppConstants {
    public static final String currencySymbol = "¥";

    /**
     * An enabled top-level category to fill in; stands for a category the table does not hold.
     */
    public static SdkCategory newCategory() {
        SdkCategory category = new SdkCategory(0);
        category.setEnable(1);
        return category;
    }
}
