/*
 * Keeps one lazily made instance, created under the class lock, that names the promotionCoupon
 * table for BaseDao. createTable takes the database from DatabaseHolder and creates the table if
 * it is absent, allowing one row a uid.
 */
package cn.valririo.www.database;

/**
 * Coupon promotions (promotionCoupon table), filled by the sync.
 */
public class PromotionCouponDao extends BaseDao {
    private static PromotionCouponDao instance;

    public static synchronized PromotionCouponDao getInstance() {
        if (instance == null) {
            instance = new PromotionCouponDao();
        }
        return instance;
    }

    private PromotionCouponDao() {
        tableName = "promotionCoupon";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionCoupon (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
