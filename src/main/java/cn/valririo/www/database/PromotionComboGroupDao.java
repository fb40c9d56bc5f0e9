/*
 * Keeps one lazily made instance, created under the class lock, that names the promotioncombogroup
 * table for BaseDao. createTable takes the database from DatabaseHolder and creates the table if
 * it is absent, with one row a uid, each holding a promotionRuleUid and a comboName.
 */
package cn.valririo.www.database;

/**
 * The combo groups of combo promotions (promotioncombogroup table), filled by the sync.
 */
public class PromotionComboGroupDao extends BaseDao {
    private static PromotionComboGroupDao instance;

    public static synchronized PromotionComboGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboGroupDao();
        }
        return instance;
    }

    private PromotionComboGroupDao() {
        tableName = "promotioncombogroup";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotioncombogroup (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), promotionRuleUid BIGINT(19), comboName VARCHAR(64), UNIQUE(uid));");
        return true;
    }
}
