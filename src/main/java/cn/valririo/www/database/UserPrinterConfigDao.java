/*
 * Creates the table of printers chosen for this device, keyed by a unique printerUid. That unique
 * key is what lets UserPrinterDao's INSERT OR IGNORE migration skip printers already listed.
 */
package cn.valririo.www.database;

/**
 * The printers set up on this device (userprinterconfig table).
 */
public class UserPrinterConfigDao extends BaseDao {
    private static UserPrinterConfigDao instance;

    public static synchronized UserPrinterConfigDao getInstance() {
        if (instance == null) {
            instance = new UserPrinterConfigDao();
        }
        return instance;
    }

    private UserPrinterConfigDao() {
        tableName = "userprinterconfig";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userprinterconfig (id INTEGER PRIMARY KEY AUTOINCREMENT, printerUid BIGINT(19), UNIQUE(printerUid));");
        return true;
    }
}
