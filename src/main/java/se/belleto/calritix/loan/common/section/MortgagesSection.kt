/*
 * Holds click handlers for a mortgage section and picks optional bubble drawables. The handlers
 * only forward to the constructor callbacks. Apply and the one-argument onItemClick pass
 * MORTGAGE_COMMITMENT to newLoanItem, learn-more calls commitmentItem, and the lead-form click
 * invokes the onItemClick lambda.
 */
package se.belleto.calritix.loan.common.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.lending.newloan.ConsolidateLoanListener
import se.belleto.calritix.lending.newloan.NewLoanCallback
import se.belleto.calritix.loan.common.model.NewLoanFilter
import se.belleto.calritix.loan.common.viewmodels.NewLoanBaseInfo

class MortgagesSection(
    val newLoanItem: NewLoanCallback,
    val commitmentItem: ConsolidateLoanListener,
    val privateLoanItem: NewLoanCallback,
    val carLoanItem: NewLoanCallback,
    val onItemClick: () -> Unit,
) : Section() {

    val bubbleDrawables = listOf(
        R.drawable.new_bubble_1,
        R.drawable.new_bubble_2,
        R.drawable.new_bubble_3
    )

    /**
     * Returns null when the flag is enabled or the item is not a consolidate-loan item. Otherwise
     * position counts from 1: position 1 gives new_bubble_1 and 3 gives new_bubble_3, while 0 or 4
     * give null through getOrNull.
     */
    fun getBubbleDrawable(position: Int, isConsolidateLoanItem: Boolean): Int? {
        if (featureFlags.isEnabled("DL_Savingsbank_merge") || !isConsolidateLoanItem) return null
        return bubbleDrawables.getOrNull(position - 1)
    }

    /** The mortgage calculator card of [info]'s page. */
    fun onItemClick(info: NewLoanBaseInfo) = newLoanItem(NewLoanFilter.MORTGAGE_COMMITMENT)

    fun onLearnMoreCommitmentClickListener() = commitmentItem()

    fun onLearnMoreApplyClickListener() = newLoanItem(NewLoanFilter.MORTGAGE_COMMITMENT)

    /** The lead form: to be contacted about a mortgage. */
    fun onFbLeadsClicked() = onItemClick()
}
