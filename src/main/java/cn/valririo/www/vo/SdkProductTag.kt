package cn.valririo.www.vo

/** A tag the account puts on products, with the uids of the products it is on. */
class SdkProductTag(val uid: Long, val productUids: Set<Long>)
