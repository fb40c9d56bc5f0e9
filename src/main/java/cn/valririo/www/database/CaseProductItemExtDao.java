/*
 * Read-only access to the caseproductitemext table, which links a case product item uid to a
 * substitute product, unit, quantity and sort value. createTable builds the table. query turns
 * each matching row into a SyncCaseProductItemExt, reading columns by position in the order the
 * CREATE statement sets.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCaseProductItemExt;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CaseProductItemExtDao {

    private static CaseProductItemExtDao instance;

    private SQLiteDatabase database;

    public synchronized static CaseProductItemExtDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemExtDao();
        }
        return instance;
    }

    private CaseProductItemExtDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        // Replaces the handle taken at construction with DatabaseHolder's current one.
        database = DatabaseHolder.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS caseproductitemext (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductItemUid INTEGER," +
                "substituteProductUid INTEGER," +
                "substituteProductUnitUid INTEGER," +
                "substituteProductQuantity decimal(10,5)," +
                "sortValue INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    public ArrayList<SyncCaseProductItemExt> query(String selection, String[] selectionArgs) {
        ArrayList<SyncCaseProductItemExt> caseProductItemExts = new ArrayList<>();
        // Null columns returns all of them, so position 2 is uid after id and userId, and position
        // 6 is the substitute quantity.
        Cursor cursor = database.query("caseproductitemext", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                // A cursor with no rows fails moveToFirst and skips the loop, so the result is an
                // empty list, never null.
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    long caseProductItemUid = cursor.getLong(3);
                    long substituteProductUid = cursor.getLong(4);
                    long substituteProductUnitUid = cursor.getLong(5);
                    // The quantity column is read as a string and parsed by BigDecimal; a null
                    // value is kept as a null quantity.
                    BigDecimal substituteProductQuantity = cursor.isNull(6) ? null : new BigDecimal(cursor.getString(6));
                    int sortValue = cursor.getInt(7);

                    SyncCaseProductItemExt syncCaseProductItemExt = new SyncCaseProductItemExt();
                    syncCaseProductItemExt.setUid(uid);
                    syncCaseProductItemExt.setCaseProductItemUid(caseProductItemUid);
                    syncCaseProductItemExt.setSubstituteProductUid(substituteProductUid);
                    syncCaseProductItemExt.setSubstituteProductUnitUid(substituteProductUnitUid);
                    syncCaseProductItemExt.setSubstituteProductQuantity(substituteProductQuantity);
                    syncCaseProductItemExt.setSortValue(sortValue);

                    caseProductItemExts.add(syncCaseProductItemExt);
                    cursor.moveToNext();
                }
            }

            // Closed after the loop, on both the empty and the non-empty path.
            cursor.close();
        }

        return caseProductItemExts;
    }

}
