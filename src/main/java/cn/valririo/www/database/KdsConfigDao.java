/*
 * Single-instance DAO for kitchen display settings: getInstance builds it lazily under a lock, the
 * constructor fixes the table name, and createTable sets the shared database field and creates the
 * table if absent, with uid unique.
 */
package cn.valririo.www.database;

/**
 * Kitchen display settings (kdsConfig table), filled by the sync.
 */
public class KdsConfigDao extends BaseDao {
    private static KdsConfigDao instance;

    public static synchronized KdsConfigDao getInstance() {
        if (instance == null) {
            instance = new KdsConfigDao();
        }
        return instance;
    }

    private KdsConfigDao() {
        tableName = "kdsConfig";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS kdsConfig (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
