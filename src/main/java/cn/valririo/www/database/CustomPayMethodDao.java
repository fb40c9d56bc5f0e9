/*
 * Creates the customPayMethod table on the current database, keyed by a unique uid, and hands out
 * one shared DAO.
 */
package cn.valririo.www.database;

/**
 * The shop's own pay methods (customPayMethod table), filled by the sync.
 */
public class CustomPayMethodDao extends BaseDao {
    private static CustomPayMethodDao instance;

    /**
     * Synchronized, so concurrent first calls cannot make two instances.
     */
    public static synchronized CustomPayMethodDao getInstance() {
        if (instance == null) {
            instance = new CustomPayMethodDao();
        }
        return instance;
    }

    private CustomPayMethodDao() {
        tableName = "customPayMethod";
    }

    public boolean createTable() {
        // Taken on each call, so after DatabaseHolder reopens, the DAO follows the new handle.
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS customPayMethod (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
