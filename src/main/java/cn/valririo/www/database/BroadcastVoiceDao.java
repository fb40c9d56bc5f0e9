/*
 * Singleton for the broadcastvoice table. It keeps its own database handle rather than extending
 * BaseDao, and createTable refreshes that handle from DatabaseHolder before issuing the CREATE
 * statement.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class BroadcastVoiceDao {

    private static BroadcastVoiceDao instance;

    private SQLiteDatabase database;

    public synchronized static BroadcastVoiceDao getInstance() {
        if (instance == null) {
            instance = new BroadcastVoiceDao();
        }
        return instance;
    }

    private BroadcastVoiceDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        this.database = DatabaseHolder.getDatabase();

        // The table name is written literally here, not taken from a field. UNIQUE(voiceId) keeps
        // one row per voice id.
        String sql = "CREATE TABLE IF NOT EXISTS broadcastvoice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "voiceId INTEGER," +
                "addTime TEXT," +
                "content TEXT," +
                "isSelect INTEGER," +
                "type INT(1)," +
                "UNIQUE(voiceId));";

        database.execSQL(sql);
        return true;
    }
}
