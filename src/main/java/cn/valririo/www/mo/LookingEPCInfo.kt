package cn.valririo.www.mo

/**
 * A tag being looked for and how near it is (progress 0 to 100); tags are the same by EPC.
 */
class LookingEPCInfo {
    var EPC: String = ""
    var progress = 0

    override fun equals(other: Any?) = other is LookingEPCInfo && other.EPC == EPC

    override fun hashCode() = EPC.hashCode()
}
