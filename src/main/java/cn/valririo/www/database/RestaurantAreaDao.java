/*
 * Keeps one lazily made instance, created under the class lock, that names the restaurantArea
 * table for BaseDao. createTable takes the database from DatabaseHolder and creates the table if
 * it is absent, holding a name for each uid.
 */
package cn.valririo.www.database;

/**
 * The dining areas (restaurantArea table), filled by the sync.
 */
public class RestaurantAreaDao extends BaseDao {
    private static RestaurantAreaDao instance;

    public static synchronized RestaurantAreaDao getInstance() {
        if (instance == null) {
            instance = new RestaurantAreaDao();
        }
        return instance;
    }

    private RestaurantAreaDao() {
        tableName = "restaurantArea";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS restaurantArea (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10), uid BIGINT(19), name TEXT, UNIQUE(uid));");
        return true;
    }
}
