/*
 * Creates the restaurant map table. UNIQUE(uid) enforces one row per map uid, the layout is stored
 * as mapJson text, and a thumbnail path is optional. IF NOT EXISTS makes createTable safe to
 * repeat, and it always returns true.
 */
package cn.valririo.www.tables

import cn.valririo.www.database.BaseDao
import cn.valririo.www.database.DatabaseHolder

object RestaurantMapTable : BaseDao() {
    init {
        tableName = "restaurantMap"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
            	id INTEGER PRIMARY KEY AUTOINCREMENT,
            	userId INT(10) NOT NULL,
            	uid BIGINT(19) NOT NULL,
            	mapName VARCHAR(100) NOT NULL,
            	areaType SMALLINT(4) DEFAULT NULL,              
            	mapJson TEXT DEFAULT NULL,                     
            	mapThumbnail VARCHAR(255) DEFAULT NULL ,        
            	sysCreateTime DATETIME,
            	sysUpdateTime DATETIME,
                UNIQUE(uid));
           """.trimIndent()

        database.execSQL(sql)

        return true
    }


}
