/*
 * Holds only the schema for the categorypointrule table. It is a lazily created singleton that
 * takes the database handle from DatabaseHolder when built and again in createTable, then creates
 * the table if it is absent. It keeps its own database field instead of extending BaseDao.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CategoryPointRuleDao {
    private static CategoryPointRuleDao instance;

    private SQLiteDatabase database;

    private CategoryPointRuleDao() {
        database = DatabaseHolder.getDatabase();
    }

    public static synchronized CategoryPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CategoryPointRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        // categoryUid is unique, so each category has at most one point-rule row.
        String sql = "CREATE TABLE IF NOT EXISTS " + "categorypointrule" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "categoryUid BIGINT(19) NOT NULL,"
                + "ruleType INT(2) NOT NULL,"
                + "fixedPoint DECIMAL(10,2) NULL DEFAULT NULL,"
                + "sellPricePercent DECIMAL(5,2) NULL DEFAULT NUL,UNIQUE(categoryUid)"
                + ");";

        database.execSQL(sql);

        return true;
    }
}
