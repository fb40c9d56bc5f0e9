/*
 * Keeps one lazily made instance, created under the class lock, that names the promotioncombo
 * table for BaseDao. createTable takes the database from DatabaseHolder and creates the table if
 * it is absent, with one row a uid.
 */
package cn.valririo.www.database;

/**
 * Combo promotions (promotioncombo table), filled by the sync.
 */
public class PromotionComboDao extends BaseDao {
    private static PromotionComboDao instance;

    public static synchronized PromotionComboDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboDao();
        }
        return instance;
    }

    private PromotionComboDao() {
        tableName = "promotioncombo";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotioncombo (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
