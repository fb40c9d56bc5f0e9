/*
 * Creates the petType table, which keeps a local _id key separate from a unique id, plus parentId,
 * typeName and pinyin columns. The database handle is set only in createTable, and the instance is
 * made on first use.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PetTypeDao {
    private SQLiteDatabase database;

    private static PetTypeDao dao;

    public static PetTypeDao getInstance() {
        if (dao == null) {
            dao = new PetTypeDao();
        }

        return dao;
    }

    private PetTypeDao() {
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS petType (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER DEFAULT 0," +
                "parentId INTEGER DEFAULT 0," +
                "typeName TEXT," +
                "pinyin TEXT," +
                "UNIQUE(id" + "));";
        database.execSQL(sql);
        return true;
    }
}
