package se.belleto.calritix.ui.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.tabs.TabLayout

/** The design system's tab row: a material [TabLayout] under the app's name. */
class OakTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TabLayout(context, attrs) {

    /** Told of the tab the customer selects: its view and position. */
    interface Listener {
        fun onTabSelected(view: View, position: Int)
    }

    fun addListener(listener: Listener) = addOnTabSelectedListener(object : OnTabSelectedListener {
        override fun onTabSelected(tab: Tab) = listener.onTabSelected(tab.view, tab.position)
        override fun onTabUnselected(tab: Tab) = Unit
        override fun onTabReselected(tab: Tab) = Unit
    })
}
