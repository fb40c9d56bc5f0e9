/*
 * Stores refund requests against product orders and reads back the newest one matching a caller's
 * filter. queryRefundRequests runs the query and passes the cursor to toRequestList, which maps
 * the rows and closes the cursor.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderRefundRequestDao {

    private SQLiteDatabase database;
    private static ProductOrderRefundRequestDao instance;

    public static ProductOrderRefundRequestDao getInstance() {
        if (instance == null) {
            instance = new ProductOrderRefundRequestDao();
        }
        return instance;
    }

    private ProductOrderRefundRequestDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // uid is UNIQUE, state defaults to 0 and both timestamps are required, so an insert must
        // supply createDateTime and updateDateTime.
        database.execSQL("CREATE TABLE IF NOT EXISTS productOrderRefundRequest (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid bigint(19)," +
                "productOrderId int(10) NOT NULL," +
                "productOrderUserId int(10) NOT NULL," +
                "state smallint(1) NOT NULL DEFAULT '0'," +
                "comment varchar(250) DEFAULT NULL," +
                "createDateTime datetime NOT NULL," +
                "updateDateTime datetime NOT NULL," +
                "UNIQUE(uid));");

        return true;
    }

    /**
     * Sorting by createDateTime descending with a limit of 1 makes the list hold at most one
     * element: the latest matching request. The list is empty when nothing matches.
     */
    public List<SyncProductOrderRefundRequest> queryRefundRequests(String searchKeywords, String[] values) {
        String orderBy = "createDateTime desc";
        String limit = "1";
        Cursor cursor = database.query("productOrderRefundRequest",null, searchKeywords, values, null, null, orderBy, limit);

        return toRequestList(cursor);
    }

    /**
     * Owns the cursor from here and closes it after reading; a null cursor yields an empty list.
     * Position 0, the local id, is not copied, so the returned objects carry uid but no row id.
     */
    private List<SyncProductOrderRefundRequest> toRequestList(Cursor cursor) {
        List<SyncProductOrderRefundRequest> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    long uid = cursor.getLong(1);
                    long productOrderId = cursor.getLong(2);
                    long productOrderUserId = cursor.getLong(3);
                    int state = cursor.getInt(4);
                    String comment = cursor.getString(5);
                    String createDateTime = cursor.getString(6);
                    String updateDateTime = cursor.getString(7);

                    SyncProductOrderRefundRequest request = new SyncProductOrderRefundRequest();
                    request.setUid(uid);
                    request.setProductOrderId(productOrderId);
                    request.setProductOrderUserId(productOrderUserId);
                    request.setState(state);
                    request.setComment(comment);
                    request.setCreateDateTime(createDateTime);
                    request.setUpdateDateTime(updateDateTime);
                    list.add(request);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }
}
