/*
 * Plays bundled audio prompts for sorting. A sort-result code from 1 to 5 selects one of five
 * fixed clips, and any other code plays nothing.
 */
@file:JvmName("SortAudioPlayer")

package cn.valririo.www.android_phone_pos.androidutil

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.util.AudioPlayer

fun playSortResultSound(activity: BaseActivity, type: Int) {
    when (type) {
        1 -> {
            // 商品不在分拣列表中
            AudioPlayer.play(activity, "audio/product_no_in_sort_list.mp3")
        }

        2 -> {
            // 商品已分拣
            AudioPlayer.play(activity, "audio/product_has_sort.mp3")
        }

        3 -> {
            // 商品未全部分拣
            AudioPlayer.play(activity, "audio/product_no_all_sort.mp3")
        }

        4 -> {
            // 商品分拣数量超出
            AudioPlayer.play(activity, "audio/product_sort_qty_beyond.mp3")
        }

        5 -> {
            // 商品分拣数量不足
            AudioPlayer.play(activity, "audio/product_sort_qty_less.mp3")
        }
    }
}

fun playTaskSound(activity: BaseActivity, taskNo: Int) {
    // The path is built straight from the number; for example, taskNo 3 plays audio/task_3.mp3.
    AudioPlayer.play(activity, "audio/task_${taskNo}.mp3")
}
