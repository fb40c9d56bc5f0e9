/*
 * One shared DAO that makes the customerpointrule table, with one row per uid, on the handle
 * DatabaseHolder holds.
 */
package cn.valririo.www.database;

/**
 * Member point rules (customerpointrule table), filled by the sync.
 */
public class CustomerPointRuleDao extends BaseDao {
    private static CustomerPointRuleDao instance;

    /**
     * Synchronized, so two threads on the first call still get one instance.
     */
    public static synchronized CustomerPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointRuleDao();
        }
        return instance;
    }

    private CustomerPointRuleDao() {
        tableName = "customerpointrule";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // IF NOT EXISTS makes this a no-op on every open after the first.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerpointrule (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
