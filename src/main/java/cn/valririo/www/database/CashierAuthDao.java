/*
 * Makes the cashierauth table on the current database, with one row per uid.
 */
package cn.valririo.www.database;

/**
 * Cashiers' permissions (cashierauth table), filled by the sync.
 */
public class CashierAuthDao extends BaseDao {
    private static CashierAuthDao instance;

    /**
     * Synchronized, so threads racing on the first call share one instance.
     */
    public static synchronized CashierAuthDao getInstance() {
        if (instance == null) {
            instance = new CashierAuthDao();
        }
        return instance;
    }

    private CashierAuthDao() {
        tableName = "cashierauth";
    }

    public boolean createTable() {
        // Taken again on each call, so after a reopen the DAO works on the new handle.
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierauth (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
