package se.belleto.calritix.feature.pensionadvice

import android.view.View
import android.widget.AdapterView

/**
 * A pick in the occupational pension page's drop-downs: [kind] 0 the agreement, 1 the contribution.
 * The choice is kept by its key, as the answers send it.
 */
class OccupationalChoiceItemClickListener(
    private val fragment: YourPensionOccupationalPensionFragment,
    private val kind: Int,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                fragment.pensionViewModel.selectedPlan = fragment.agreementChoices[position].second
                fragment.updateContributionVisibility()
            }
            else -> fragment.pensionViewModel.selectedContribution = fragment.percentageChoices[position].second
        }
    }
}
