package se.belleto.calritix.lending.loandetails.presentation.section

import android.view.ViewGroup
import com.xwray.groupie.Section

/**
 * The notice about renewing the loan or changing its terms; its button and the "change the terms" button both lead
 * on to the change. [attentionItem] are the notice's margins.
 */
class RenewalConditionsSection(
    private val onRenewalAction: () -> Unit,
    val attentionItem: ViewGroup.MarginLayoutParams,
) : Section() {
    fun showRenewalConditions() = onRenewalAction()

    fun showChangeConditions() = onRenewalAction()
}
