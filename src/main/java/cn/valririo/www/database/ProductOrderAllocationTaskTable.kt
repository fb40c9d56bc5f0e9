/*
 * Persists product-order allocation tasks and loads them together with their items. saveTask is
 * the upsert entry point: it looks the task up by uid through queryTasks, then calls updateTask
 * for a known uid or insertTask for a new one. queryTasks rebuilds each task from its columns and
 * fills its item list with a separate ProductOrderAllocationTaskItemDao query per row, so loading
 * n tasks runs n + 1 queries. updateTask and updateStatus change only some columns; the full row
 * is written only on insert.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.vo.ProductorderAllocationTask

import java.util.ArrayList

object ProductOrderAllocationTaskTable : BaseDao() {
    init {
        tableName = "productorderallocationtask"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()

        var sql = "CREATE TABLE IF NOT EXISTS $tableName" +
                "(\n" +
                "                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "                    `userId` INT(10) NOT NULL,\n" +
                "                    `uid` BIGINT(19) NOT NULL,\n" +
                //商品单ID productOrderId
                "                    `productOrderId` BIGINT(19) NOT NULL,\n" +
                //商品单 productOrderNo
                "                    `productOrderNo` VARCHAR (32) DEFAULT NULL,\n" +
                //状态 status
                "                    `status` SMALLINT (4) NOT NULL,\n" +
                //归属收银员id
                "                    `belongCashierUid` BIGINT (19) NOT NULL,\n" +
                //   创建时间                 createdDatetime
                "\t                `createdDatetime` TEXT NOT NULL,\n" +
                //系统更新时间 sysUpdateDatetime
                "\t                `sysUpdateDatetime` TEXT,\n" +
                //备注
                "\t                `remarks` VARCHAR (256) DEFAULT NULL,   \n" +
                "                    UNIQUE(uid));\n" +
                "                "

        // trimIndent only reshapes whitespace inside the statement. UNIQUE(uid) makes uid the key
        // that saveTask and the update methods match on.
        sql = sql.trimIndent()
        database.execSQL(sql)
        return true


    }

    private fun toContentValues(task: ProductorderAllocationTask): ContentValues {
        val values = ContentValues()
        // userId is always written as 0, whatever the task holds.
        values.put("userId", 0)
        values.put("uid", task.uid)
        values.put("productOrderId", task.productOrderId)
        values.put("productOrderNo", task.productOrderNo)
        values.put("status", task.status)
        values.put("belongCashierUid", task.belongCashierUid)
        values.put("createdDatetime", task.createdDatetime)
        values.put("sysUpdateDatetime", task.sysUpdateDatetime)
        values.put("remarks", task.remarks)
        return values
    }

    /**
     * Returns the new row id, or -1 when the insert fails. For example, the UNIQUE constraint
     * rejects a row whose uid already exists.
     */
    fun insertTask(data: ProductorderAllocationTask): Long {
        val cv = toContentValues(data)
        return database.insert(tableName, null, cv)
    }

    /**
     * Only status and remarks are overwritten; the other columns keep what was inserted. Returns
     * the number of rows changed, so 0 means no task has that uid.
     */
    fun updateTask(data: ProductorderAllocationTask): Int {
        val values = ContentValues().apply {
            put("status", data.status)
            put("remarks", data.remarks)
        }
        val where = "uid=?" // 查询条件
        val args = arrayOf(data.uid.toString()) // 条件值
        return database.update(tableName, values, where, args)
    }

    /**
     * Changes the status alone. Returns 0 when no row has the uid.
     */
    fun updateStatus(uid: Long, status: Int): Int {
        val values = ContentValues().apply {
            put("status", status)
        }
        val where = "uid=?" // 查询条件
        val args = arrayOf(uid.toString()) // 条件值
        return database.update(tableName, values, where, args)
    }

    /**
     * The existence check goes through queryTasks, so it also loads the task's items, even though
     * only whether the list is empty is used.
     */
    fun saveTask(data: ProductorderAllocationTask) {
        val tasks = queryTasks("uid=?", arrayOf(data.uid.toString()))
        if (tasks.isNotEmpty()) {
            updateTask(data)
        } else {
            insertTask(data)
        }
    }

    /**
     * Columns are read by position from 0, id included. A NULL remarks or sysUpdateDatetime comes
     * back from getString as null. Items are matched on productorderallocationtaskUid equal to the
     * task's uid, not its id.
     */
    fun queryTasks(search: String, keywords: Array<String>): List<ProductorderAllocationTask> {
        val dataList = java.util.ArrayList<ProductorderAllocationTask>()
        val cur = database.query(tableName, null, search, keywords, null, null, null)
        if (cur != null) {
            if (cur.count > 0) {
                cur.moveToFirst()
                while (!cur.isAfterLast) {
                    val id = cur.getLong(0)
                    val userId = cur.getInt(1)
                    val uid = cur.getLong(2)
                    val productOrderId = cur.getLong(3)
                    val productOrderNo = cur.getString(4)
                    val status = cur.getShort(5)
                    val belongCashierUid = cur.getLong(6)
                    val createdDatetime = cur.getString(7)
                    val sysUpdateDatetime = cur.getString(8)
                    val remarks = cur.getString(9)

                    val data = ProductorderAllocationTask(
                        id,
                        userId,
                        uid,
                        productOrderId,
                        productOrderNo,
                        status,
                        belongCashierUid,
                        createdDatetime,
                        sysUpdateDatetime,
                        remarks,
                        ProductOrderAllocationTaskItemDao.findItems(
                            "productorderallocationtaskUid=?",
                            arrayOf(uid.toString())
                        )
                    )

                    dataList.add(data)
                    cur.moveToNext()
                }
            }
            cur.close()
        }
        return dataList
    }

}
