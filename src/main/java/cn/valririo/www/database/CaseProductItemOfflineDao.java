/*
 * Keeps unpack requests (SdkCaseProductRequest) in the caseProductItemForOffline table, one row
 * per caseItemProductUid as far as these methods enforce it. insert, update and delete each first
 * run query on that uid. They return without writing when the row is already there or missing.
 * save picks insert or update by the same lookup. deleteTransferBySync removes rows tied to a sync
 * record, and query rebuilds requests by column position, capped at fifty rows.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkSync;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemOfflineDao {

    private static CaseProductItemOfflineDao instance;

    private SQLiteDatabase database;

    /**
     * Created on first call; the constructor binds the database DatabaseHolder returns at that
     * moment.
     */
    public static CaseProductItemOfflineDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemOfflineDao();
        }
        return instance;
    }

    private CaseProductItemOfflineDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        // There is no userId column, so unPackUid sits at position 1 and operateUid at 7. The
        // uniqueness rule is on unPackUid, while the methods below key on caseItemProductUid.
        String sql = "CREATE TABLE IF NOT EXISTS caseProductItemForOffline(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "unPackUid INTEGER," +
                "caseProductItemRuleUId INTEGER," +
                "caseItemProductUid INTEGER," +
                "atLeastNeedCaseItemProductStock decimal(10,5)," +
                "createTime TEXT," +
                "operateType VARCHAR(64)," +
                "operateUid INTEGER DEFAULT NULL," +
                "UNIQUE(unPackUid));";

        database.execSQL(sql);

        return true;
    }

    public synchronized void insert(SdkCaseProductRequest sdkCaseProductRequest) {

        // An existing row for this caseItemProductUid makes insert do nothing; use update or save
        // to change it.
        List<SdkCaseProductRequest> list = query("caseItemProductUid=?", new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
        if (list.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("unPackUid", sdkCaseProductRequest.getUnPackUid());
        values.put("caseProductItemRuleUId", sdkCaseProductRequest.getCaseProductItemRuleUId());
        values.put("caseItemProductUid", sdkCaseProductRequest.getCaseItemProductUid());
        // The stock figure is stored as DecimalUtil.toText output, which query parses back
        // with new BigDecimal.
        values.put("atLeastNeedCaseItemProductStock", DecimalUtil.toText(sdkCaseProductRequest.getAtLeastNeedCaseItemProductStock()));
        values.put("createTime", sdkCaseProductRequest.getCreateTime());
        values.put("operateType", sdkCaseProductRequest.getOperateType());
        values.put("operateUid", sdkCaseProductRequest.getOperateUid());
        database.insert("caseProductItemForOffline", null, values);
    }

    public synchronized void update(SdkCaseProductRequest sdkCaseProductRequest) {
        // If no row has this caseItemProductUid nothing is written, so update never creates a row.
        List<SdkCaseProductRequest> list = query("caseItemProductUid=?", new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
        if (list.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("unPackUid", sdkCaseProductRequest.getUnPackUid());
        values.put("caseProductItemRuleUId", sdkCaseProductRequest.getCaseProductItemRuleUId());
        values.put("caseItemProductUid", sdkCaseProductRequest.getCaseItemProductUid());
        values.put("atLeastNeedCaseItemProductStock", DecimalUtil.toText(sdkCaseProductRequest.getAtLeastNeedCaseItemProductStock()));
        values.put("createTime", sdkCaseProductRequest.getCreateTime());
        values.put("operateType", sdkCaseProductRequest.getOperateType());
        values.put("operateUid", sdkCaseProductRequest.getOperateUid());
        // The row found by caseItemProductUid is rewritten in full, unPackUid included.
        database.update("caseProductItemForOffline", values, "caseItemProductUid=?", new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
    }

    public synchronized void delete(SdkCaseProductRequest sdkCaseProductRequest) {
        // The lookup only gates the delete: a uid with no rows returns early instead of issuing a
        // delete that would remove nothing.
        List<SdkCaseProductRequest> list = query("caseItemProductUid=?", new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
        if (list.size() == 0) {
            return;
        }

        database.delete("caseProductItemForOffline", "caseItemProductUid=?", new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
    }

    /**
     * Passes the selection straight through; a null selection clears the whole table.
     */
    public synchronized void deleteWhere(String selection, String[] selectionArgs) {
        database.delete("caseProductItemForOffline", selection, selectionArgs);
    }

    public synchronized List<SdkCaseProductRequest> query(String selection, String[] selectionArgs) {
        List<SdkCaseProductRequest> sdkCaseProductRequests = new ArrayList<>();
        // The final argument limits the result to 50 rows. Callers that check the size only learn
        // whether at least one row matched, and a lookup with more matches sees only fifty.
        Cursor cursor = database.query("caseProductItemForOffline", null, selection, selectionArgs, null, null, null, "50");
        if (cursor != null) {
            // For an empty cursor moveToFirst leaves it past the end, so isAfterLast is true at
            // once and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long unPackUid = cursor.getLong(1);
                long caseProductItemRuleUId = cursor.getLong(2);
                long caseItemProductUid = cursor.getLong(3);
                BigDecimal atLeastNeedCaseItemProductStock = new BigDecimal(cursor.getString(4));
                String createTime = cursor.getString(5);
                String operateType = cursor.getString(6);
                long operateUid = cursor.getLong(7);

                SdkCaseProductRequest sdkCaseProductRequest = new SdkCaseProductRequest();
                sdkCaseProductRequest.setUnPackUid(unPackUid);
                sdkCaseProductRequest.setCaseProductItemRuleUId(caseProductItemRuleUId);
                sdkCaseProductRequest.setCaseItemProductUid(caseItemProductUid);
                sdkCaseProductRequest.setAtLeastNeedCaseItemProductStock(atLeastNeedCaseItemProductStock);
                sdkCaseProductRequest.setCreateTime(createTime);
                sdkCaseProductRequest.setOperateType(operateType);
                sdkCaseProductRequest.setOperateUid(operateUid);

                sdkCaseProductRequests.add(sdkCaseProductRequest);

                cursor.moveToNext();
            }
            cursor.close();
        }

        return sdkCaseProductRequests;
    }

    public void save(SdkCaseProductRequest sdkCaseProductRequest) {
        // The same capped lookup as query decides the branch: no row means insert, otherwise
        // update of every row with this caseItemProductUid.
        List<SdkCaseProductRequest> list = query("caseItemProductUid=?", new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
        if (list.size() == 0) {
            insert(sdkCaseProductRequest);
        } else {
            update(sdkCaseProductRequest);
        }
    }

    public void deleteTransferBySync(SdkSync sync) {
        // Matches rows whose operateType is the text STOCKFLOW_TRANSFER and whose operateUid
        // equals the sync uid. For example, sync uid 42 gives the arguments STOCKFLOW_TRANSFER and
        // "42".
        String where = "operateType=? AND operateUid=?";
        String[] whereVal = {"STOCKFLOW_TRANSFER", sync.getUid() + ""};
        deleteWhere(where, whereVal);
    }
}
