/*
 * Keeps one check-history row per category in the SQLite table checkHistory, holding a datetime
 * text and an integer state. createTable assigns the database handle used by every other method,
 * so it must run first. saveHistory upserts by categoryUid through insertHistory or updateHistory.
 * queryHistories maps rows back to SdkProductCheckHistory objects.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkProductCheckHistory;

import java.util.ArrayList;

/**
 * 盘点历史记录数据库操作类
 */
public class CheckHistoryDao extends BaseDao {
    private static CheckHistoryDao instance = null;

    //单例模式
    private CheckHistoryDao() {
        tableName = "checkHistory";
    }

    /**
     * 单例模式
     */
    public synchronized static CheckHistoryDao getInstance() {
        if (instance == null) {
            instance = new CheckHistoryDao();
        }
        return instance;
    }

    /**
     * 创建盘点历史记录数据库表
     */
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        StringBuilder sBuilder = new StringBuilder();
        // UNIQUE(categoryUid) allows only one row per category. That is why delete, update and the
        // save check all key on categoryUid alone.
        sBuilder.append("CREATE TABLE IF NOT EXISTS checkHistory (id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("categoryUid INTEGER,")
                .append("datetime TEXT,")
                .append("state INTEGER,")
                .append("UNIQUE(categoryUid));");
        database.execSQL(sBuilder.toString());
        return true;
    }

    //新增历史记录
    public synchronized void insertHistory(SdkProductCheckHistory history) {
        ContentValues values = new ContentValues();

        values.put("categoryUid", history.getCategoryUid());
        values.put("datetime", history.getDatetime());
        values.put("state", history.getState());

        database.insert(tableName, null, values);
    }

    //删除历史记录
    public synchronized void deleteHistory(SdkProductCheckHistory history) {
        // Removes the row for this category. When no row matches, nothing is deleted.
        database.delete(tableName, "categoryUid=?", new String[]{history.getCategoryUid() + ""});
    }

    //更新历史记录
    public synchronized void updateHistory(SdkProductCheckHistory history) {
        ContentValues values = new ContentValues();

        values.put("categoryUid", history.getCategoryUid());
        values.put("datetime", history.getDatetime());
        values.put("state", history.getState());

        // Overwrites datetime and state of the row with this categoryUid. When none exists,
        // nothing changes, which is why saveHistory checks first.
        database.update(tableName, values, "categoryUid=?", new String[]{history.getCategoryUid() + ""});
    }

    //查询历史记录
    public ArrayList<SdkProductCheckHistory> queryHistories(String selection, String[] selectionArgs) {
        ArrayList<SdkProductCheckHistory> histories = new ArrayList<>();
        // No orderBy is given, so row order is left to SQLite. A null selection returns every
        // category's history.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Cells are read by index, skipping id at 0, so the column order must stay
                    // categoryUid, datetime, state.
                    long categoryUid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    int state = cursor.getInt(3);

                    SdkProductCheckHistory history = new SdkProductCheckHistory();
                    history.setCategoryUid(categoryUid);
                    history.setDatetime(datetime);
                    history.setState(state);
                    histories.add(history);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return histories;
    }

    //有则更新，无则插入
    public void saveHistory(SdkProductCheckHistory history) {
        // Inserts when no row has this categoryUid; otherwise overwrites the existing row's
        // datetime and state.
        if (!exists("categoryUid=?", new String[]{history.getCategoryUid() + ""})) {
            insertHistory(history);
        } else {
            updateHistory(history);
        }
    }
}
