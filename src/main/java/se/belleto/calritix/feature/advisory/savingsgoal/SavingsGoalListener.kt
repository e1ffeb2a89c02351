package se.belleto.calritix.feature.advisory.savingsgoal

import android.view.View
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R

/**
 * The detail page's loading callbacks: kind 0 shows the list once the page's requests have answered, kind 1 asks
 * the bank for the goals again.
 */
class SavingsGoalListener(private val fragment: SavingsGoalDetailFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.view?.findViewById<View>(R.id.recycler_view)?.isVisible = true
            else -> fragment.advisoryViewModel?.refresh()
        }
    }
}
