package cn.valririo.www.android_phone_pos.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a ViewPager, one fragment each; the page shown is told so (setUserVisibleHint). */
@Suppress("DEPRECATION")
class AppFragmentPageAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
