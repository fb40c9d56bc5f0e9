package cn.valririo.www.android_phone_pos.activity.comm

import android.os.Bundle
import android.webkit.WebView
import cn.valririo.www.android_phone_pos.base.BaseActivity

/** A web page of the back office (extra args_url), with its title. */
class CommWebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        val web = WebView(this)
        setContentView(web)
        web.loadUrl(intent.getStringExtra("args_url") ?: "")
    }
}
