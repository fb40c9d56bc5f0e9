/*
 * Singleton DAO for the autoupgraderule table. It only creates that table; reads and deletes go
 * through the BaseDao helpers, using the table name set in the constructor.
 */
package cn.valririo.www.database;

public class AutoUpgradeRuleDao extends BaseDao {

    private static AutoUpgradeRuleDao instance;

    public synchronized static AutoUpgradeRuleDao getInstance() {
        if (instance == null) {
            instance = new AutoUpgradeRuleDao();
        }
        return instance;
    }

    private AutoUpgradeRuleDao() {
        this.tableName = "autoupgraderule";
    }

    public boolean createTable() {
        this.database = DatabaseHolder.getDatabase();
        // IF NOT EXISTS leaves an existing table as it is, so a repeated call does nothing.
        // UNIQUE(categoryUid) allows one rule row per non-null category uid.
        String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "categoryUid INTEGER," +
                "upgradeType INTEGER," +
                "value decimal(10,2) NOT NULL," +
                "days INTEGER," +
                "degradeType INTEGER," +
                "degradeToValue INTEGER," +
                "UNIQUE(categoryUid));";
        database.execSQL(sql);
        return true;
    }
}
