package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.vo.SdkRestaurantTable

/** Tables combined (联台) under one mark number, with the group's config. */
class ChineseFoodCombinedArea(val lianTaiConfig: LianTaiConfig, val tables: List<SdkRestaurantTable>) : java.io.Serializable
