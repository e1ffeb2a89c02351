package se.belleto.calritix.feature.messaging.fragment

import androidx.viewpager2.widget.ViewPager2

/** Lays the message box's pager out again for the folder chosen, whose list may differ in length. */
class TabLayoutPageChangeListener(private val viewPager: ViewPager2) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        viewPager.requestLayout()
    }
}
