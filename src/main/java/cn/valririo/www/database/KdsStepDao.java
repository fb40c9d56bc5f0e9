/*
 * Kept as one lazily created instance; its constructor fixes the kdsStep table name, and
 * createTable assigns the shared database and creates the table only when it is missing, with a
 * unique uid column.
 */
package cn.valririo.www.database;

/**
 * Kitchen display steps (kdsStep table), filled by the sync.
 */
public class KdsStepDao extends BaseDao {
    private static KdsStepDao instance;

    public static synchronized KdsStepDao getInstance() {
        if (instance == null) {
            instance = new KdsStepDao();
        }
        return instance;
    }

    private KdsStepDao() {
        tableName = "kdsStep";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS kdsStep (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
