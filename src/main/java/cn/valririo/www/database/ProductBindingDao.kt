/*
 * Keeps product-to-RFID-card pairs, both values required and with no uniqueness, so a product can
 * have several cards and a card can appear in several rows. query reads the pairs back as
 * SyncRfidProductBinding objects, and deleteByProductUid removes a product's pairs through the
 * inherited delete. Both use the database field that createTable sets, so createTable must run
 * first.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncRfidProductBinding

/** The RFID cards bound to products (the back end's bindings, kept on the device). */
object ProductBindingDao : BaseDao() {
    init {
        tableName = "rfidProductBinding"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER NOT NULL, rfidCardId TEXT NOT NULL);")
        return true
    }

    @JvmStatic
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncRfidProductBinding> {
        val list = ArrayList<SyncRfidProductBinding>()
        // use closes the cursor even when reading throws.
        database.query(tableName, arrayOf("productUid", "rfidCardId"), selection, selectionArgs, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(SyncRfidProductBinding().apply { productUid = cursor.getLong(0); rfidCardId = cursor.getString(1) })
            }
        }
        return list
    }

    @JvmStatic
    fun deleteByProductUid(productUid: Long) {
        delete("productUid=?", arrayOf(productUid.toString()))
    }
}
