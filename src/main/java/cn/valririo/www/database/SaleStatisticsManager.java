package cn.valririo.www.database;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DecimalUtil;

/**
 * What a stock count has counted (product_ck rows of syncUid = the count's uid), and what the
 * participants of stock-taking plans counted (product_check rows).
 */
public class SaleStatisticsManager {
    private static final SaleStatisticsManager instance = new SaleStatisticsManager();

    public static SaleStatisticsManager getInstance() {
        return instance;
    }

    /**
     * In a category of a count: how many products were counted (have a counted stock) and their
     * counted quantity; keyword, when given, narrows the products by name. The participant and
     * type leave the count's rows as they are: product_ck keeps one row a product.
     */
    public Number[] getCheckedQuantities(long categoryUid, long countUid, long participantUid, int type, String keyword) {
        String sql = "SELECT COUNT(*), TOTAL(updateStock) FROM product_ck WHERE syncUid=? AND categoryUid=? AND updateStock IS NOT NULL"
                + (keyword == null ? "" : " AND name LIKE ?");
        String[] args = keyword == null ? new String[]{countUid + "", categoryUid + ""} : new String[]{countUid + "", categoryUid + "", "%" + keyword + "%"};
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args);
        try {
            cursor.moveToFirst();
            return new Number[]{cursor.getLong(0), new BigDecimal(cursor.getString(1))};
        } finally {
            cursor.close();
        }
    }

    /** What the participants of plans counted (product_check rows), e.g. "planUid=? AND participantUid=? AND uid=?". */
    public List<SdkProductCK> query(String selection, String[] selectionArgs) {
        List<SdkProductCK> checks = new ArrayList<>();
        Cursor cursor = DatabaseHolder.getDatabase().query("product_check", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SdkProductCK check = new SdkProductCK(ProductManager.getInstance().queryProductByUid(cursor.getLong(cursor.getColumnIndex("uid"))),
                    cursor.getLong(cursor.getColumnIndex("planUid")));
            check.setUpdateStock(DecimalUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("updateStock"))));
            checks.add(check);
        }
        cursor.close();
        return checks;
    }
}
