/*
 * Creates the passProductPromotion table, which pairs a passProductUid with a productUid, through
 * a lazily built singleton that does nothing else with the table.
 */
package cn.valririo.www.database;

public class PassProductPromotionDao extends BaseDao {
    private static PassProductPromotionDao dao;

    public synchronized static PassProductPromotionDao getInstance() {
        if (dao == null) {
            dao = new PassProductPromotionDao();
        }

        return dao;
    }

    private PassProductPromotionDao() {
        tableName = "passProductPromotion";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // UNIQUE(uid) allows one row per uid, and uid defaults to 0, so two rows inserted without
        // a uid would share that value and collide.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INT(19) DEFAULT 0," +
                "userId INTEGER DEFAULT 0," +
                "passProductUid INT(19) DEFAULT 0," +
                "createUserId INTEGER DEFAULT 0," +
                "productUid INT(19) DEFAULT 0," +
                "enable TINYINT(2) DEFAULT 1," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        // The productUid index speeds reads that filter by product; IF NOT EXISTS lets the whole
        // method run again without error.
        sql = "CREATE INDEX IF NOT EXISTS `passProductPromotionProductUidIdx` ON `passProductPromotion` (`productUid`);";
        database.execSQL(sql);
        return true;
    }
}
