/*
 * Creates and reads the local table of NFC member settings. The table holds one row per userId and
 * templateId pair. createTable stores the handle from DatabaseHolder and runs the DDL.
 * querySettings reads through that handle with a caller-supplied filter and maps each row into a
 * SyncAlipayBPaasNfcMemberSetting.
 */
package cn.valririo.www.database

import cn.leapad.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting

object AlipayBPaasNfcMemberSettingTable : BaseDao() {
    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        // IF NOT EXISTS makes repeated calls harmless, and UNIQUE(userId,templateId) rejects a
        // second row with the same pair.
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "merId VARCHAR(128) NOT NULL," +
                "templateId VARCHAR(128) NOT NULL," +
                "spiAppId VARCHAR(128) NOT NULL," +
                "appId VARCHAR(128) NOT NULL," +
                "UNIQUE(userId,templateId));")
        database.execSQL(sql)
        return true
    }

    fun querySettings(selection: String?, selectionArgs: Array<String>?): List<SyncAlipayBPaasNfcMemberSetting> {
        val list: MutableList<SyncAlipayBPaasNfcMemberSetting> = ArrayList()
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val mSyncAlipayBPaasNfcMemberSetting = SyncAlipayBPaasNfcMemberSetting()
                    // Columns are read by position in declaration order, with id at index 0
                    // skipped, so reordering the DDL would shift these reads.
                    mSyncAlipayBPaasNfcMemberSetting.userId = cursor.getInt(1)
                    mSyncAlipayBPaasNfcMemberSetting.merId = cursor.getString(2)
                    mSyncAlipayBPaasNfcMemberSetting.templateId = cursor.getString(3)
                    mSyncAlipayBPaasNfcMemberSetting.spiAppId = cursor.getString(4)
                    mSyncAlipayBPaasNfcMemberSetting.appId = cursor.getString(5)
                    list.add(mSyncAlipayBPaasNfcMemberSetting)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    init {
        tableName = "alipaybpaasnfcmembersetting"
    }
}
