/*
 * Creates the PointExchangeRule table through a singleton that takes the database handle at
 * construction and takes it again in createTable.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PointExchangeRuleDao {
    private SQLiteDatabase database;

    private static PointExchangeRuleDao dao;


    public synchronized static PointExchangeRuleDao getInstance() {
        if (dao == null) {
            dao = new PointExchangeRuleDao();
        }

        return dao;
    }

    private PointExchangeRuleDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // Most columns are NOT NULL with no default, so an insert must supply userId, uid,
        // productUid, the four quantities, requirePoint and requireMoney, or SQLite rejects the
        // row. UNIQUE(uid) allows one rule per uid. customerUserId, customerCategoryUid, remarks
        // and the begin and end times may stay NULL.
        String sql = "CREATE TABLE IF NOT EXISTS PointExchangeRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`customerUserId` BIGINT(19) DEFAULT NULL," +
                "`customerCategoryUid` BIGINT(19) DEFAULT NULL," +
                "`quantity` DECIMAL(10,3) NOT NULL," +
                "`maxExchangeQuantity` DECIMAL(10,3) NOT NULL," +
                "`exchangedQuantity` DECIMAL(10,3) NOT NULL," +
                "`exchangeQuantityForCustromer` DECIMAL(10,3) NOT NULL," +
                "`requirePoint` DECIMAL(10,2) NOT NULL," +
                "`requireMoney` DECIMAL(10,2) NOT NULL," +
                "`remarks` VARCHAR(255) DEFAULT NULL," +
                "`beginDateTime` DATETIME DEFAULT NULL," +
                "`endDateTime` DATETIME DEFAULT NULL," +
                "UNIQUE(uid" + "));";
        database.execSQL(sql);
        return true;
    }
}
