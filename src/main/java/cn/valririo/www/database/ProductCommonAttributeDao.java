/*
 * Single-instance DAO holding at most one row of common attributes per product, as
 * UNIQUE(productUid) enforces. createTable sets the shared database field that query needs. query
 * reads only productUid, isWeighRefund and weight into SyncProductCommonAttribute objects, leaving
 * the brand, barcode-scale and batch columns unread.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.DecimalUtil;

/**
 * Products' common attributes: brand, barcode-scale flag, refund by weight and unit weight
 * (productcommonattribute table), filled by the sync.
 */
public class ProductCommonAttributeDao extends BaseDao {
    private static ProductCommonAttributeDao instance;

    public static synchronized ProductCommonAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductCommonAttributeDao();
        }
        return instance;
    }

    private ProductCommonAttributeDao() {
        tableName = "productcommonattribute";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productcommonattribute (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), productUid BIGINT(19), brandUid BIGINT(19), isBarcodeScale SMALLINT(4), isWeighRefund SMALLINT(4), weight DECIMAL(10,5), enableBatch SMALLINT(4), UNIQUE(productUid));");
        return true;
    }

    public List<SyncProductCommonAttribute> query(String selection, String[] selectionArgs) {
        List<SyncProductCommonAttribute> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"productUid", "isWeighRefund", "weight"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            // A NULL isWeighRefund is passed on as null instead of going through getInt, so an
            // unset flag stays distinct from 0; weight is parsed from its text by DecimalUtil.
            list.add(new SyncProductCommonAttribute(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getInt(1),
                    DecimalUtil.toBigDecimal(cursor.getString(2))));
        }
        cursor.close();
        return list;
    }
}
