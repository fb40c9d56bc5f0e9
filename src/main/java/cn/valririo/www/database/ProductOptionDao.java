/*
 * Defines the productoption table of per-product shop settings: an alternate display name, sort
 * order, shop price and hide flags, with one row per productUid as the UNIQUE constraint enforces.
 */
package cn.valririo.www.database;

public class ProductOptionDao extends BaseDao {

    private static ProductOptionDao instance;

    public static synchronized ProductOptionDao getInstance() {
        if (instance == null) {
            instance = new ProductOptionDao();
        }
        return instance;
    }

    private ProductOptionDao() {
        tableName = "productoption";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "eShopDisplayName VARCHAR," +
                "productOrder INTEGER," +
                "hideFromEShop INTEGER," +
                "eShopSellPrice DECIMAL," +
                "productUid INT(19)," +
                "hideFromSelfService INTEGER," +
                "UNIQUE(productUid));");

        // Separate single-column indexes serve filtering on each hide flag and sorting by
        // productOrder. IF NOT EXISTS makes repeated createTable calls harmless.
        database.execSQL("CREATE INDEX IF NOT EXISTS `hideFromEShopIdx` ON `productoption` (`hideFromEShop`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `hideFromSelfServiceIdx` ON `productoption` (`hideFromSelfService`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productOrderIdx` ON `productoption` (`productOrder`);");

        return true;
    }
}
