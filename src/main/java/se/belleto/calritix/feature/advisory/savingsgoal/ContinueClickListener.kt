package se.belleto.calritix.feature.advisory.savingsgoal

import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.model.getAnalytics

/** The detail page's "Klar": the flow is done, back to the advisory's start page. */
class ContinueClickListener(private val fragment: SavingsGoalDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity.getAnalytics()?.trackContinueFlow()
        fragment.findNavController().popBackStack(R.id.advisoryStartFragment, false)
    }
}
