/*
 * Turns TabLayout's three-method selection listener into a single lambda that hears only new
 * selections.
 */
package se.belleto.calritix.feature.paymenttransfer.extensions

import com.google.android.material.tabs.TabLayout

/** Calls [onTabSelected] with each tab the user selects. */
fun TabLayout.onTabChangeListener(onTabSelected: (TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = onTabSelected(tab)

        // Leaving a tab and tapping the tab already selected are both ignored, so reselection
        // never reaches the lambda.
        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    })
}
