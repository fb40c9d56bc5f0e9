package cn.valririo.www.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.DecimalUtil;

/**
 * The productcommonattribute table: per product, whether it is refunded by weight and its unit weight.
 */
public class CommonAttributeDao extends BaseDao {
    private static CommonAttributeDao instance;

    public static synchronized CommonAttributeDao getInstance() {
        if (instance == null) {
            instance = new CommonAttributeDao();
        }
        return instance;
    }

    private CommonAttributeDao() {
        tableName = "productcommonattribute";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productcommonattribute (productUid INTEGER PRIMARY KEY, "
                + "isWeighRefund INTEGER, weight TEXT, brandUid INTEGER, isBarcodeScale INTEGER)");
        return true;
    }

    public List<SyncProductCommonAttribute> query(String selection, String[] selectionArgs) {
        List<SyncProductCommonAttribute> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"productUid", "isWeighRefund", "weight"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new SyncProductCommonAttribute(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getInt(1),
                    DecimalUtil.toBigDecimal(cursor.getString(2))));
        }
        cursor.close();
        return list;
    }
}
