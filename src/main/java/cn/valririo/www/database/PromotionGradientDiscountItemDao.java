/*
 * Keeps one lazily made instance, created under the class lock, that names the
 * promotiongradientdiscountitem table for BaseDao. createTable takes the database from
 * DatabaseHolder on every call and creates the table if it is absent, with UNIQUE(uid) allowing
 * one row a uid.
 */
package cn.valririo.www.database;

/**
 * Gradient discount steps (promotiongradientdiscountitem table), filled by the sync.
 */
public class PromotionGradientDiscountItemDao extends BaseDao {
    private static PromotionGradientDiscountItemDao instance;

    public static synchronized PromotionGradientDiscountItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountItemDao();
        }
        return instance;
    }

    private PromotionGradientDiscountItemDao() {
        tableName = "promotiongradientdiscountitem";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotiongradientdiscountitem (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
