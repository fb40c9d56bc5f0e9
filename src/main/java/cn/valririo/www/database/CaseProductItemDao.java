/*
 * Maps SdkCaseProductItem objects to rows of the caseproductitem table, keyed by uid. Writes go
 * through insert or update; save chooses between them after an exists check from BaseDao. Reads go
 * through query, which rebuilds objects from cursor columns by position. queryByProduct narrows
 * that to the items of one case product. insert, update and deleteItem are synchronized on the
 * singleton.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemDao extends BaseDao {

    private static CaseProductItemDao instance;

    /**
     * Builds the one instance on first call; synchronized so two threads cannot each create one.
     */
    public synchronized static CaseProductItemDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemDao();
        }
        return instance;
    }

    private CaseProductItemDao() {
        this.tableName = "caseproductitem";
    }

    public boolean createTable() {
        // Refreshes the handle taken in the BaseDao constructor, so later calls use whatever
        // DatabaseHolder returns now.
        this.database = DatabaseHolder.getDatabase();
        // Column order here fixes the cursor positions query reads: id is 0, userId 1, uid 2,
        // through diningMode 8 and ingredientType 9.
        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductUid INTEGER," +
                "caseItemProductUid INTEGER," +
                "caseItemProductQuantity decimal(10,5)," +
                "caseItemProductUnitUid INTEGER," +
                "caseProductUnitUid INTEGER," +
                "diningMode INTEGER," +
                "ingredientType INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    public synchronized void insert(SdkCaseProductItem caseProductItem) {
        ContentValues values = new ContentValues();
        values.put("uid", caseProductItem.getUid());
        values.put("caseProductUid", caseProductItem.getCaseProductUid());
        values.put("caseItemProductUid", caseProductItem.getCaseItemProductUid());
        // Quantity is written as the text from DecimalUtil.toText; query parses it back
        // with new BigDecimal.
        values.put("caseItemProductQuantity", DecimalUtil.toText(caseProductItem.getCaseItemProductQuantity()));
        values.put("caseItemProductUnitUid", caseProductItem.getCaseItemProductUnitUid());
        values.put("caseProductUnitUid", caseProductItem.getCaseProductUnitUid());
        values.put("diningMode", caseProductItem.getDiningMode());
        values.put("ingredientType", caseProductItem.getIngredientType());
        // userId is never put, so rows written here leave that column null.
        database.insert(tableName, null, values);
    }

    public synchronized void deleteItem(SdkCaseProductItem caseProductItem) {
        // Only the uid identifies the row; the other fields of the argument are ignored.
        database.delete(tableName, "uid=?", new String[]{caseProductItem.getUid() + ""});
    }

    public synchronized void update(SdkCaseProductItem caseProductItem) {
        ContentValues values = new ContentValues();
        values.put("uid", caseProductItem.getUid());
        values.put("caseProductUid", caseProductItem.getCaseProductUid());
        values.put("caseItemProductUid", caseProductItem.getCaseItemProductUid());
        values.put("caseItemProductQuantity", DecimalUtil.toText(caseProductItem.getCaseItemProductQuantity()));
        values.put("caseItemProductUnitUid", caseProductItem.getCaseItemProductUnitUid());
        values.put("caseProductUnitUid", caseProductItem.getCaseProductUnitUid());
        values.put("diningMode", caseProductItem.getDiningMode());
        values.put("ingredientType", caseProductItem.getIngredientType());
        // Every column but id and userId is rewritten for the row matching uid. With no matching
        // row nothing changes.
        database.update(tableName, values, "uid=?", new String[]{caseProductItem.getUid() + ""});
    }

    public ArrayList<SdkCaseProductItem> query(String selection, String[] selectionArgs) {
        ArrayList<SdkCaseProductItem> caseProductItems = new ArrayList<>();
        // Null columns selects every column in table order, which the positional getters below
        // depend on.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseItemProductUid = cursor.getLong(4);
                    // A null quantity makes new BigDecimal throw, ending the whole query.
                    BigDecimal qty = new BigDecimal(cursor.getString(5));
                    long caseItemProductUnitUid = cursor.getLong(6);
                    long caseProductUnitUid = cursor.getLong(7);
                    int diningMode = cursor.getInt(8);
                    // ingredientType is looked up by name and defaults to 0 when the cursor has no
                    // such column.
                    int i = cursor.getColumnIndex("ingredientType");
                    int ingredientType = 0;
                    if (i > -1) {
                        ingredientType = cursor.getInt(i);
                    }

                    SdkCaseProductItem caseProductItem = new SdkCaseProductItem();
                    caseProductItem.setUid(uid);
                    caseProductItem.setCaseProductUid(caseProductUid);
                    caseProductItem.setCaseItemProductUid(caseItemProductUid);
                    caseProductItem.setCaseItemProductQuantity(qty);
                    caseProductItem.setCaseItemProductUnitUid(caseItemProductUnitUid);
                    caseProductItem.setCaseProductUnitUid(caseProductUnitUid);
                    caseProductItem.setDiningMode(diningMode);
                    caseProductItem.setIngredientType(ingredientType);
                    caseProductItems.add(caseProductItem);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return caseProductItems;
    }

    public List<SdkCaseProductItem> queryByProduct(SdkProduct product){
       // Matches on caseProductUid, so it returns the component items of the given product as a
       // case, or an empty list when it has none.
       return query("caseProductUid=?",new String[]{product.getUid()+""});
    }

    public void save(SdkCaseProductItem caseProductItem) {
        // exists counts rows with this uid through BaseDao. Zero leads to insert and any other
        // count to update, so saving the same item twice leaves one row.
        if (!exists("uid=?", new String[]{caseProductItem.getUid() + ""})) {
            insert(caseProductItem);
        } else {
            update(caseProductItem);
        }
    }
}
