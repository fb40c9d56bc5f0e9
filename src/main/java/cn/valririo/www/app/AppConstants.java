package cn.valririo.www.app;

import cn.valririo.www.vo.SdkCategory;

public class AppConstants {
    public static final String currencySymbol = "¥";
    /**
     * The barcode layouts a scale can print for weighed products: F flag, W product code, E amount,
     * N weight, C check digit.
     */
    public static final String[] scaleBarcodeFormats = {"FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWEEEEENNNNNC", "FFWWWWWNNNNNEEEEEC"};

    /**
     * An enabled top-level category to fill in; stands for a category the table does not hold.
     */
    public static SdkCategory newCategory() {
        SdkCategory category = new SdkCategory(0);
        category.setEnable(1);
        return category;
    }
}
