package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.vo.SdkProduct;

/**
 * Products read from scale barcodes, and quantities moved between weight units.
 */
public class ScaleProductUtil {
    /**
     * The product weighed out, with the weight (kg) the barcode carries, or for an amount-only code its
     * amount divided by the sell price; null without a search result or, for such a code, a sell price.
     */
    public static Product toProduct(ScaleBarcodeSearchResult result, SdkProduct sdkProduct) {
        if (result == null || sdkProduct == null) {
            return null;
        }
        BigDecimal weight = result.getWeight();
        if (weight == null) {
            BigDecimal price = sdkProduct.getSellPrice();
            if (price == null || price.signum() == 0) {
                return null;
            }
            weight = result.getAmount().divide(price, 3, RoundingMode.HALF_UP);
        }
        Product product = new Product(sdkProduct, weight);
        product.setScaleWeighing(true);
        return product;
    }

    /** A quantity in fromUnit given in toUnit; a unit that is not a weight keeps the quantity. */
    public static BigDecimal convertQuantity(String fromUnit, String toUnit, BigDecimal qty) {
        BigDecimal from = grams(fromUnit), to = grams(toUnit);
        if (from == null || to == null) {
            return qty;
        }
        return qty.multiply(from).divide(to, 3, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    private static BigDecimal grams(String unit) {
        if (unit == null) {
            return null;
        }
        switch (unit) {
            case "kg":
            case "千克":
            case "公斤":
                return new BigDecimal(1000);
            case "斤":
                return new BigDecimal(500);
            case "两":
                return new BigDecimal(50);
            case "g":
            case "克":
                return BigDecimal.ONE;
            default:
                return null;
        }
    }
}
