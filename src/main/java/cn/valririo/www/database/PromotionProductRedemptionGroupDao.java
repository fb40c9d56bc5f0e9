/*
 * Keeps one lazily made instance, created under the class lock, that names the
 * promotionproductredemptiongroup table for BaseDao. createTable takes the database from
 * DatabaseHolder on every call and creates the table if it is absent, with UNIQUE(uid) allowing
 * one row a uid.
 */
package cn.valririo.www.database;

/**
 * Redemption groups of promotions (promotionproductredemptiongroup table), filled by the sync.
 */
public class PromotionProductRedemptionGroupDao extends BaseDao {
    private static PromotionProductRedemptionGroupDao instance;

    public static synchronized PromotionProductRedemptionGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionGroupDao();
        }
        return instance;
    }

    private PromotionProductRedemptionGroupDao() {
        tableName = "promotionproductredemptiongroup";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemptiongroup (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
