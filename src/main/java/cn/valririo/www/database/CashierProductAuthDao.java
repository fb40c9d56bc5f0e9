/*
 * Singleton that creates the cashierproductauth table, which pairs a cashier uid with a category
 * uid. It holds its own database handle rather than extending BaseDao.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CashierProductAuthDao {

    private static CashierProductAuthDao instance;

    private SQLiteDatabase database;

    public synchronized static CashierProductAuthDao getInstance() {
        if (instance == null) {
            instance = new CashierProductAuthDao();
        }
        return instance;
    }

    private CashierProductAuthDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // UNIQUE(cashierUid,categoryUid) allows each pair once, while one cashier may hold many
        // categories.
        String sql = "CREATE TABLE IF NOT EXISTS cashierproductauth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "cashierUid INTEGER," +
                "categoryUid INTEGER," +
                "UNIQUE(cashierUid,categoryUid));";
        database.execSQL(sql);

        return true;
    }
}
