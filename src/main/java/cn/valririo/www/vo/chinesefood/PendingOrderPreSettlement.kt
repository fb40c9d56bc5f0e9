package cn.valririo.www.vo.chinesefood

import cn.valririo.www.mo.pay_data.PayInfoData

/**
 * The payments already taken against a pending order before it is settled.
 */
class PendingOrderPreSettlement(var uid: Long, var pendingOrderUid: Long, var payInfos: List<PayInfoData>?,
                                var createdDateTime: String?, var updatedDateTime: String?)
