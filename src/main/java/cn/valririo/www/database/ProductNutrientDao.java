/*
 * Reads a product's nutrient breakdown by joining productNutrient rows to the nutrient table and
 * scaling each stored quantity by a ratio the caller supplies. createTable defines the
 * productNutrient side, one row per uid.
 */
package cn.valririo.www.database;

import cn.valririo.www.mo.SdkProductNutrient;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductNutrientDao {

    private SQLiteDatabase database;
    private static ProductNutrientDao instance;

    public static ProductNutrientDao getInstance() {
        if (instance == null) {
            instance = new ProductNutrientDao();
        }
        return instance;
    }

    private ProductNutrientDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productNutrient (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "nutrientUid INTEGER," +
                "quantity decimal(10,5)," +
                "UNIQUE(uid));");

        return true;
    }

    /**
     * Returns one item per nutrient linked to productUid; rows whose nutrientUid has no match in
     * nutrient are dropped by the inner join. With productNutrient.* first, positions 0 to 5 are
     * that table's columns in CREATE TABLE order, and 6 to 8 are the nutrient name, unit name and
     * standard quantity.
     */
    public List<SdkProductNutrient> queryNutrients(long productUid, BigDecimal ratio) {
        List<SdkProductNutrient> list = new ArrayList<>();

        String table = "productNutrient inner join nutrient on productNutrient.nutrientUid=nutrient.uid";
        // This single string expands to the whole column list in the generated SELECT.
        String[] columns = new String[] {"productNutrient.*, nutrient.name, nutrient.unitName, nutrient.standardQuantity"};
        String searchKeywords = "productNutrient.productUid=?";
        String[] values = new String[]{productUid + ""};
        Cursor cursor = database.query(table, columns, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long puid = cursor.getLong(3);
                    long nuid = cursor.getLong(4);
                    // Only quantity is scaled: a stored 2.5 with ratio 2 becomes 5.0, while
                    // standardQuantity below stays as stored.
                    BigDecimal quantity = DecimalUtil.toBigDecimal(cursor.getString(5)).multiply(ratio);

                    String nutrientName = cursor.getString(6);
                    String nutrientUnitName = cursor.getString(7);
                    BigDecimal standardQuantity = DecimalUtil.toBigDecimal(cursor.getString(8));

                    SdkProductNutrient item = new SdkProductNutrient();
                    item.setId(id);
                    item.setUid(uid);
                    item.setUserId(userId);
                    item.setProductUid(puid);
                    item.setNutrientUid(nuid);
                    item.setQuantity(quantity);
                    item.setNutrientName(nutrientName);
                    item.setNutrientUnitName(nutrientUnitName);
                    item.setStandardQuantity(standardQuantity);

                    list.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }
}
