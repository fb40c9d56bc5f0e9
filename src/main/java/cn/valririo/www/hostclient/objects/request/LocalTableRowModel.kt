package cn.valririo.www.hostclient.objects.request

/**
 * A lock this device holds on a table's order, with the host's row versions (tableOrderLockData table).
 */
class LocalTableRowModel(var tableUid: Long, var tableStatusUid: Long, var tableStatusRowVersion: Long) {
    var lockCode: Int = 0
    var sendHostUnlockError: Int = 0
    var enableUnlock: Int = 1
    var pendingOrderUid: Long = 0
    var pendingOrderRowVersion: Long = 0
}
