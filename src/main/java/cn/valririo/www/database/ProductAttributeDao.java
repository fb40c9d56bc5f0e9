/*
 * One instance, made on the first getInstance call under a lock, maps the productAttr table;
 * createTable stores the shared database in the inherited field and creates the table if absent,
 * with uid unique.
 */
package cn.valririo.www.database;

/**
 * Product attributes (productAttr table), filled by the sync.
 */
public class ProductAttributeDao extends BaseDao {
    private static ProductAttributeDao instance;

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }
        return instance;
    }

    private ProductAttributeDao() {
        tableName = "productAttr";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttr (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
