package cn.valririo.www.database.table;

import cn.valririo.www.database.BaseDao;
import cn.valririo.www.database.DatabaseHolder;

/**
 * The open state of each dining table (tablestatus table), kept by the restaurant host.
 */
public class TableStatusTable extends BaseDao {
    private static TableStatusTable instance;

    public static synchronized TableStatusTable getInstance() {
        if (instance == null) {
            instance = new TableStatusTable();
        }
        return instance;
    }

    private TableStatusTable() {
        tableName = "tablestatus";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS tablestatus (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), UNIQUE(uid));");
        return true;
    }
}
