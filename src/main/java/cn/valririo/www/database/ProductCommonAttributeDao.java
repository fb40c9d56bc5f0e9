package cn.valririo.www.database;

/**
 * Products' common attributes: brand and barcode-scale flag (productcommonattribute table), filled by the sync.
 */
public class ProductCommonAttributeDao extends BaseDao {
    private static ProductCommonAttributeDao instance;

    public static synchronized ProductCommonAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductCommonAttributeDao();
        }
        return instance;
    }

    private ProductCommonAttributeDao() {
        tableName = "productcommonattribute";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productcommonattribute (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), productUid BIGINT(19), brandUid BIGINT(19), isBarcodeScale SMALLINT(4), UNIQUE(productUid));");
        return true;
    }
}
