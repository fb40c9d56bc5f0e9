/*
 * Keeps one lazily made instance, created under the class lock, that names the
 * productStockPositionRule table for BaseDao. createTable takes the database from DatabaseHolder
 * on every call and creates the table only if it is absent.
 */
package cn.valririo.www.database;

/**
 * Where products are stocked (productStockPositionRule table), filled by the sync.
 */
public class ProductStockPositionRuleDao extends BaseDao {
    private static ProductStockPositionRuleDao instance;

    public static synchronized ProductStockPositionRuleDao getInstance() {
        if (instance == null) {
            instance = new ProductStockPositionRuleDao();
        }
        return instance;
    }

    private ProductStockPositionRuleDao() {
        tableName = "productStockPositionRule";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // UNIQUE(uid) turns a second row with the same uid into a conflict, so the table holds at
        // most one row a uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS productStockPositionRule (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
