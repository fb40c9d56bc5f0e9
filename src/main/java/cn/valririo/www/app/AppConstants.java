package cn.valririo.www.app;

import cn.valririo.www.vo.SdkCategory;

public class AppConstants {
    public static final String currencySymbol = "¥";
    /**
     * The barcode formats a label scale prints weighed products with.
     */
    public static final String[] scaleBarcodeFormats = {"13 digits, weight", "13 digits, amount", "18 digits, weight and amount"};

    /**
     * An enabled top-level category to fill in; stands for a category the table does not hold.
     */
    public static SdkCategory newCategory() {
        SdkCategory category = new SdkCategory(0);
        category.setEnable(1);
        return category;
    }
}
