/*
 * Owns the logisticsorderdistributioninfo table as a lazily built singleton. createTable issues
 * CREATE TABLE IF NOT EXISTS with columns for the user, the order, the deliverer, the status and
 * the content, so it can be called on every start.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class LogisticsDistributionStore {
    private static LogisticsDistributionStore instance = null;

    private SQLiteDatabase database;

    private LogisticsDistributionStore() {
        database = DatabaseHolder.getDatabase();
    }

    public static synchronized LogisticsDistributionStore getInstance() {
        if (instance == null)
        {
            instance = new LogisticsDistributionStore();
        }

        return instance;
    }

    public boolean createTable() {
        // The database is fetched again from DatabaseHolder here, so the table is created on the
        // holder's current database.
        database = DatabaseHolder.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS logisticsorderdistributioninfo( " +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "logisticsOrderUid INTEGER," +
                "updateTime TEXT," +
                "deliverName TEXT," +
                "deliverTel TEXT," +
                "currentStatus INTEGER," +
                "content TEXT);";
        database.execSQL(sql);

        return true;
    }

}
