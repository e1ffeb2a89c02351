package se.belleto.calritix.feature.periodtransactions.ui

import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView

/**
 * Work posted to run after the next layout, chosen by [kind]:
 * 2 scrolls a [SubmenuView] so that its selected tab shows.
 */
class DeferredRunnable(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> (target as SubmenuView).let { it.setScrollPosition(it.selectedTabIndex, 0f, true) }
        }
    }
}
