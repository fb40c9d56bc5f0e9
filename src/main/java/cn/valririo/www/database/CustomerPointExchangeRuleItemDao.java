/*
 * Creates the CustomerPointExchangeRuleItem table through a single shared instance. It then
 * indexes customerPointExchangeRuleUid so item rows can be found by the rule uid they carry.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 會員積分兌換設定項目轉換類
 */
public class CustomerPointExchangeRuleItemDao {

    private static CustomerPointExchangeRuleItemDao instance = null;
    private SQLiteDatabase database;

    private CustomerPointExchangeRuleItemDao() {
        database = DatabaseHolder.getDatabase();
    }

    public synchronized static CustomerPointExchangeRuleItemDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Refreshed here so the table and the index built by createIndex use the database current
        // at this call.
        database = DatabaseHolder.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeRuleItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`customerPointExchangeRuleUid` BIGINT(19) NOT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        // Runs after the table exists, because an index needs its table. IF NOT EXISTS on both
        // statements lets createTable run again without error.
        createIndex();
        return true;
    }

    public void createIndex() {
        String indexSql = "CREATE INDEX IF NOT EXISTS CustomerPointExchangeRuleItem_customerPointExchangeRuleUid ON CustomerPointExchangeRuleItem " +
                "(customerPointExchangeRuleUid);";
        database.execSQL(indexSql);
    }
}
