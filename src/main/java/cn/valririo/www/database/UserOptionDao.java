/*
 * Creates the UserOption table, one row per uid with its account's userId. This class adds no
 * reads or writes of its own.
 */
package cn.valririo.www.database;

/**
 * The account's options (UserOption table), filled by the sync.
 */
public class UserOptionDao extends BaseDao {
    private static UserOptionDao instance;

    /**
     * Lazily created once, and synchronized so that concurrent first calls share one instance.
     */
    public static synchronized UserOptionDao getInstance() {
        if (instance == null) {
            instance = new UserOptionDao();
        }
        return instance;
    }

    private UserOptionDao() {
        tableName = "UserOption";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS UserOption (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
