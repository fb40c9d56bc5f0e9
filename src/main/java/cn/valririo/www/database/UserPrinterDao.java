package cn.valririo.www.database;

/**
 * The account's printers (userprinter table), filled by the sync.
 */
public class UserPrinterDao extends BaseDao {
    private static UserPrinterDao instance;

    public static synchronized UserPrinterDao getInstance() {
        if (instance == null) {
            instance = new UserPrinterDao();
        }
        return instance;
    }

    private UserPrinterDao() {
        tableName = "userprinter";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userprinter (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }

    /**
     * Copies the printers of the userprinter table into userprinterconfig, as this device's
     * printers, before the upgrade rebuilds userprinter.
     */
    public void migrateLocalPrinters() {
        database = DatabaseHolder.getDatabase();
        if (DatabaseHolder.tableExists(tableName)) {
            database.execSQL("INSERT OR IGNORE INTO userprinterconfig (printerUid) SELECT uid FROM userprinter");
        }
    }
}
