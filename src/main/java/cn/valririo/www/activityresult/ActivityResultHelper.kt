package cn.valririo.www.activityresult

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Starts a screen for a result and hands the result to a listener instead of the caller's
 * onActivityResult, through a fragment without a view added for that one request.
 */
class ActivityResultHelper private constructor(private val fragmentManager: FragmentManager) {
    constructor(activity: Activity) : this((activity as FragmentActivity).supportFragmentManager)
    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    fun startActivityForResult(intent: Intent, requestCode: Int, listener: ActivityResultListener) {
        val fragment = ResultFragment()
        fragment.listener = listener
        fragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.startActivityForResult(intent, requestCode)
    }

    interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    class ResultFragment : Fragment() {
        var listener: ActivityResultListener? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            listener?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
