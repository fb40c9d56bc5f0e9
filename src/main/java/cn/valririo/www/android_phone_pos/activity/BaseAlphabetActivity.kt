package cn.valririo.www.android_phone_pos.activity

import cn.valririo.www.android_phone_pos.base.BaseActivity

/** Base of the screens whose lists are indexed by letter; SPACE parts an index from the text after it. */
open class BaseAlphabetActivity : BaseActivity() {
    companion object {
        const val SPACE = " "
    }
}
