package cn.valririo.www.util;

import java.math.BigDecimal;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.web_order.Productorder;

/** Strings and numbers as screens show them, and the names codes stand for. */
public class ResourceUtil {
    public static String getString(int stringRes, Object... args) {
        return ManagerApp.getInstance().getString(stringRes, args);
    }

    /** A number without trailing zeros: 2.50 shows "2.5", 3.00 shows "3". */
    public static String formatNumber(BigDecimal value) {
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public static String formatQuantity(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatPrice(BigDecimal value) {
        return DecimalUtil.formatAmount(value);
    }

    /** The logistics platform a delivery type dispatches to, or null when it is not a platform. */
    public static String getDeliveryPlatform(int deliverType) {
        switch (deliverType) {
            case 2:
                return Productorder.LogisticsPlatform.FengNiao.name();
            case 4:
                return Productorder.LogisticsPlatform.ShunFeng.name();
            case 5:
                return Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
            case 11:
                return Productorder.LogisticsPlatform.FengNiaoKA.name();
            default:
                return null;
        }
    }

    /** The cover image of the product of the barcode from the image host, or the view's default. */
    public static void setProductImage(com.android.volley.toolbox.NetworkImageView view, String barcode,
                                       com.android.volley.toolbox.ImageLoader imageLoader) {
        String path = null;
        for (cn.valririo.www.vo.SdkProductImage image : cn.valririo.www.database.ProductImageDao.getInstance()
                .queryImages("barcode=? AND isCover=?", new String[]{barcode, "1"})) {
            path = image.getPath();
        }
        view.setImageUrl(StringUtils.isNullOrEmpty(path) ? null : cn.valririo.www.http.ApiUrls.getImageBaseUrl() + ImagePathUtil.getFullPath(path), imageLoader);
    }

    /** As setProductImage, showing defaultImageRes while loading and when the product has no picture. */
    public static void loadProductImage(com.android.volley.toolbox.NetworkImageView view, String barcode, int defaultImageRes) {
        view.setDefaultImageResId(defaultImageRes);
        view.setErrorImageResId(defaultImageRes);
        setProductImage(view, barcode, ManagerApp.getImageLoader());
    }

    public static BigDecimal toBigDecimal(String text) {
        return DecimalUtil.stringToDecimal(text);
    }
}
