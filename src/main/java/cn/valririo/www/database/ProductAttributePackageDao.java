/*
 * Gives one shared instance for the productAttributePackage table, created lazily and under a lock
 * so concurrent callers share it; createTable sets the inherited database field from
 * DatabaseHolder and creates the table if it does not exist, with uid unique.
 */
package cn.valririo.www.database;

/**
 * Product attribute packages (productAttributePackage table), filled by the sync.
 */
public class ProductAttributePackageDao extends BaseDao {
    private static ProductAttributePackageDao instance;

    public static synchronized ProductAttributePackageDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributePackageDao();
        }
        return instance;
    }

    private ProductAttributePackageDao() {
        tableName = "productAttributePackage";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttributePackage (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
