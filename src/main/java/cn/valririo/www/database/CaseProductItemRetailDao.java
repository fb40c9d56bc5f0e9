/*
 * Reads the caseProductItemForRetail table, where each row ties a case product and unit to one
 * item product, its unit and its quantity. hasCaseItem and queryByProduct both look rows up by
 * caseItemProductUid, from the item side. query and queryOrdered share fillList, which turns
 * cursor rows into SdkCaseProductItemForRetail objects by position.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CaseProductItemRetailDao extends BaseDao {

    private static CaseProductItemRetailDao instance;

    public synchronized static CaseProductItemRetailDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemRetailDao();
        }
        return instance;
    }

    private CaseProductItemRetailDao() {
        this.tableName = "caseProductItemForRetail";
    }

    public boolean createTable() {
        // Refreshes the handle from DatabaseHolder before the CREATE statement runs.
        database = DatabaseHolder.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductUid INTEGER," +
                "caseProductUnitUid INTEGER," +
                "caseItemProductUid INTEGER," +
                "caseItemProductUnitUid INTEGER," +
                "caseItemProductQuantity decimal(10,5)," +
                "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    /**
     * Synchronized on the singleton; a null selection removes every row.
     */
    public synchronized void deleteWhere(String selection, String[] selectionArgs) {
        database.delete(tableName, selection, selectionArgs);
    }

    public boolean hasCaseItem(Product product) {
        // A null product counts as having no case items rather than throwing.
        if (product == null) {
            return false;
        }

        int count = 0;
        // Only the id column is fetched because only the row count is used. The uid comes from the
        // wrapped SdkProduct, so a null getSdkProduct throws here.
        Cursor cursor = database.query(tableName, new String[]{"id"}, "caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count > 0;
    }

    public List<SdkCaseProductItemForRetail> query(String selection, String[] selectionArgs) {
        // Passes null as the last argument, so queryOrdered adds nothing beyond the selection.
        return queryOrdered(selection, selectionArgs, null);
    }

    public List<SdkCaseProductItemForRetail> queryOrdered(String selection, String[] selectionArgs, String order) {
        // LinkedList keeps insertion order, so the list follows cursor order.
        List<SdkCaseProductItemForRetail> list = new LinkedList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, order, null);
        fillList(list, cursor);

        return list;
    }

    private void fillList(List<SdkCaseProductItemForRetail> list, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    // Positions follow the CREATE statement: 0 id, 1 userId, 2 uid, 3
                    // caseProductUid, 4 caseProductUnitUid, 5 caseItemProductUid, 6
                    // caseItemProductUnitUid, 7 quantity.
                    int _id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseProductUnitUid = cursor.getLong(4);
                    long caseItemProductUid = cursor.getLong(5);
                    long caseItemProductUnitUid = cursor.getLong(6);
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(7));
                    // stock is not a column of the created table. Unless the cursor carries a
                    // column of that name, getColumnIndex returns -1 and stock stays
                    // BigDecimal.ZERO.
                    int i = cursor.getColumnIndex("stock");
                    BigDecimal stock = BigDecimal.ZERO;
                    if (i != -1) {
                        stock = DecimalUtil.toBigDecimal(cursor.getString(i));
                    }

                    SdkCaseProductItemForRetail sdkCaseProductItemForRetail = new SdkCaseProductItemForRetail(_id, userId, uid, caseProductUid, caseProductUnitUid, caseItemProductUid, caseItemProductUnitUid, caseItemProductQuantity, stock);
                    list.add(sdkCaseProductItemForRetail);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }

    /**
     * Matches on caseItemProductUid, so it returns the cases that contain the product, not the
     * product's own components.
     */
    public List<SdkCaseProductItemForRetail> queryByProduct(SdkProduct sdkProduct) {
        return query("caseItemProductUid=?", new String[]{sdkProduct.getUid() + ""});
    }
}
