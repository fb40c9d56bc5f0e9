/*
 * Keeps one lazily made instance, created under the class lock, that names the SceneMarketingRule
 * table for BaseDao. createTable takes the database from DatabaseHolder and creates the table if
 * it is absent, with UNIQUE(uid) allowing one row a uid.
 */
package cn.valririo.www.database;

/**
 * Scene marketing rules (SceneMarketingRule table), filled by the sync.
 */
public class SceneMarketingRuleDao extends BaseDao {
    private static SceneMarketingRuleDao instance;

    public static synchronized SceneMarketingRuleDao getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleDao();
        }
        return instance;
    }

    private SceneMarketingRuleDao() {
        tableName = "SceneMarketingRule";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS SceneMarketingRule (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
