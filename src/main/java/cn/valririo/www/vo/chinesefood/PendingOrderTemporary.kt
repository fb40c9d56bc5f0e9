package cn.valririo.www.vo.chinesefood

/**
 * The snapshot of a table's pending order kept while it is edited (pendingOrderTemporary table).
 */
class PendingOrderTemporary(var id: Long, var uid: Long, var userId: Int, var tableStatusUid: Long, var detail: String?,
                            var createdDateTime: String?, var updatedDateTime: String?)
