package cn.valririo.www.mo

/** What the back office keeps with a member: shopping cards, coupons, pets, babies, privilege cards. */
class CustomerAttachedInfo {
    var sdkShoppingCards: List<Any>? = null
    var customerCoupons: List<Any>? = null
    var customerPets: List<Any>? = null
    var customerBabies: List<Any>? = null
    var privilegeCards: List<Any>? = null
}
