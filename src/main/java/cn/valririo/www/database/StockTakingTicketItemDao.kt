package cn.valririo.www.database

/**
 * The sold tickets a stock-taking plan must allow for: tickets (TicketSimpleInfoForStockTaking),
 * their lines (TicketItemSimpleInfoForStockTaking) and their batch lines
 * (TicketItemBatchForStockTaking), filled by the sync.
 */
object StockTakingTicketItemDao : BaseDao() {
    init {
        tableName = "TicketItemSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        database = DatabaseHolder.getDatabase()
        database.execSQL("CREATE TABLE IF NOT EXISTS TicketSimpleInfoForStockTaking (id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT(19), datetime TEXT, reverseTime TEXT, UNIQUE(uid));")
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, ticketUid BIGINT(19), productUid BIGINT(19), quantity DECIMAL(10,5));")
        database.execSQL("CREATE TABLE IF NOT EXISTS TicketItemBatchForStockTaking (id INTEGER PRIMARY KEY AUTOINCREMENT, ticketUid BIGINT(19), productUid BIGINT(19), batchNo VARCHAR(32), batchStockCost DECIMAL(10,5));")
        return true
    }

    /**
     * The stock a line takes, for summing over lines joined to their ticket as tst: a reversed
     * ticket gives its quantity back.
     */
    fun qtySql(column: String = "quantity"): String {
        return "(CASE WHEN tst.reverseTime IS NULL THEN $column ELSE -$column END)"
    }
}
