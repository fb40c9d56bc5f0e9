package cn.valririo.www.hostclient.objects

import java.math.BigDecimal

/**
 * A linked-tables group (联台): tables joined under one mark number (lianTaiConfig table).
 */
class LianTaiConfig : java.io.Serializable {
    var userId: Long = 0
    var markNo: String? = null
    var title: String? = null
    var cashierUid: Long = 0
    var customerUid: Long = 0
    var deposit: BigDecimal? = null
    var remark: String? = null
    var updateDateTime: String? = null
    var createDateTime: String? = null
    var isDel: Boolean = false
}
