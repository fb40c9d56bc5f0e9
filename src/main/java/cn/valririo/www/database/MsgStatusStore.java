/*
 * Singleton store for the msgStatus table, built on BaseDao with tableName set to "msgStatus".
 * createTable fills the inherited database field before it creates the table.
 */
package cn.valririo.www.database;

public class MsgStatusStore extends BaseDao {
    private static MsgStatusStore instance = null;

    private MsgStatusStore() {
        tableName = "msgStatus";
    }

    public static synchronized MsgStatusStore getInstance() {
        if (instance == null) {
            instance = new MsgStatusStore();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // UNIQUE(msgUid) allows only one status row per message uid.
        String sql = "CREATE TABLE IF NOT EXISTS msgStatus (id INTEGER PRIMARY KEY AUTOINCREMENT,msgUid INTEGER,status INT(2) DEFAULT 0,UNIQUE(msgUid));";
        database.execSQL(sql);

        return true;
    }
}
