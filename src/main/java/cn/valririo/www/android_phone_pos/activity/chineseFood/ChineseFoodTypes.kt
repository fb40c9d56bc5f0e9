package cn.valririo.www.android_phone_pos.activity.chineseFood

/** What a table's order screen is doing with its dishes: showing them, choosing some for a status change, or for a gift. */
enum class ChineseFoodDisplayType {
    DISHES_DEFAULT, DISHES_STATUS_BATCH_CHANGE, DISHES_GIFT
}

/** Extra lines an order's dishes may show (order detail setting, comma-separated values). */
enum class ChineseFoodSettingType(val value: String) {
    ProductUnit("productUnit"), ProductSubtotal("productSubtotal"), DataSyncTime("dataSyncTime")
}

/** Extra lines a table card may show (table show-info setting, comma-separated values). */
enum class TableDisplayItem(val value: String) {
    TableBookTime("tableBookTime"), PeopleCnt("peopleCnt"), ServedQty("servedQty")
}

/** What the table list is for: opening tables, or picking tables to exchange, combine or select. */
enum class TableMode {
    Normal, ExchangeTable, CombineTable, TableSelect
}
