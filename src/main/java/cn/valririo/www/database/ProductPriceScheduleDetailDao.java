/*
 * Stores per-product lines of price schedules and lists recent ones for display. Each line is
 * joined to product for its name and barcode, and to productpriceschedule for its execution time.
 */
package cn.valririo.www.database;

import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.ProductPriceScheduleDetailVo;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductPriceScheduleDetailDao {

    private SQLiteDatabase database;
    private static ProductPriceScheduleDetailDao instance;

    public static ProductPriceScheduleDetailDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDetailDao();
        }
        return instance;
    }

    private ProductPriceScheduleDetailDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        // ruleUid links a line to productpriceschedule.uid, and productUid to product.uid; nothing
        // here is UNIQUE.
        database.execSQL("CREATE TABLE IF NOT EXISTS productpricescheduledetail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ruleUid INTEGER," +
                "ruleUserId INTEGER," +
                "productUid INTEGER," +
                "oldSellPrice DECIMAL(10,5)," +
                "presetPrice DECIMAL(10,5)," +
                "sellPrice2 DECIMAL(10,5)," +
                "customerPrice DECIMAL(10,5));");

        return true;
    }

    /**
     * Returns lines whose schedule executes no earlier than seven days ago, newest line first by
     * id. Both joins are LEFT, but the WHERE on ps.executionTime still drops lines without a
     * matching schedule, because a comparison with NULL is never true. A missing product only
     * leaves name and barcode null.
     */
    public ArrayList<ProductPriceScheduleDetailVo> queryScheduleDetails() {
        ArrayList<ProductPriceScheduleDetailVo> list = new ArrayList<>();

        // The cutoff is placed in the SQL as a quoted literal and compared as text. It orders
        // correctly only when DateTimeUtil and the stored executionTime use the same format.
        String sql = "select p.name,p.barcode,psd.oldSellPrice,psd.presetPrice,ps.executionTime from productpricescheduledetail psd "
                + "left join product p on psd.productUid = p.uid left join productpriceschedule ps on psd.ruleUid = ps.uid "
                + "where ps.executionTime >= '" + DateTimeUtil.getDateTimeByDayOffset(-7) + "' order by psd.id desc";
        Cursor cursor = database.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    String productName = cursor.getString(0);
                    String productBarcode = cursor.getString(1);
                    BigDecimal oldSellPrice = DecimalUtil.toBigDecimal(cursor.getString(2));
                    BigDecimal presetPrice = DecimalUtil.toBigDecimal(cursor.getString(3));
                    String executionTime = cursor.getString(4);

                    ProductPriceScheduleDetailVo item = new ProductPriceScheduleDetailVo();
                    item.setProductName(productName);
                    item.setProductBarcode(productBarcode);
                    item.setOldSellPrice(oldSellPrice);
                    item.setPresetPrice(presetPrice);
                    item.setExecutionTime(executionTime);

                    list.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }
}
