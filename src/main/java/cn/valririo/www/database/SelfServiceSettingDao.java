/*
 * Keeps one lazily made instance, created under the class lock, that names the selfServiceSetting
 * table for BaseDao. createTable takes the database from DatabaseHolder and creates the table if
 * it is absent, with UNIQUE(uid) allowing one row a uid.
 */
package cn.valririo.www.database;

/**
 * Self-service settings (selfServiceSetting table), filled by the sync.
 */
public class SelfServiceSettingDao extends BaseDao {
    private static SelfServiceSettingDao instance;

    public static synchronized SelfServiceSettingDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceSettingDao();
        }
        return instance;
    }

    private SelfServiceSettingDao() {
        tableName = "selfServiceSetting";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS selfServiceSetting (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
