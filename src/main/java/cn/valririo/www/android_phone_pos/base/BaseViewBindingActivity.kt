package cn.valririo.www.android_phone_pos.base

import android.app.Activity
import android.os.Bundle
import androidx.viewbinding.ViewBinding

/** A screen whose content is a view binding; its data is loaded (refreshData) once it is shown. */
abstract class BaseViewBindingActivity<VB : ViewBinding> : BaseActivity() {
    lateinit var binding: VB

    val activity: Activity
        get() = this

    abstract fun createBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        initTitleBar()
    }

    override fun onLoaded(): Boolean = refreshData()

    open fun refreshData(): Boolean = true
}
