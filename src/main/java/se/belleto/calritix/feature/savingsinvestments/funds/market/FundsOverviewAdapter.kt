/*
 * Holds the funds page's sections in a single adapter. Each section starts empty and is filled
 * later through its public field, so the items appear at that section's place on the page.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

/** The funds page's sections, in the order they show. */
class FundsOverviewAdapter : GroupAdapter<GroupieViewHolder>() {
    val riskSection = Section()
    val cardsSection = Section()
    val shortcutsSection = Section()
    val popularCategoriesHeaderSection = Section()
    val popularFundsSection = Section()
    val nbaMiddleSection = Section()
    val calculatorSection = Section()
    val calculationSummarySection = Section()
    val commonQuestionsSection = Section()
    val feedbackSection = Section()
    val nbaBottomSection = Section()

    /**
     * The sections are added once, in this order, which fixes the order they appear in regardless
     * of when each one is filled.
     */
    init {
        listOf(
            riskSection, cardsSection, shortcutsSection, popularCategoriesHeaderSection, popularFundsSection,
            nbaMiddleSection, calculatorSection, calculationSummarySection, commonQuestionsSection, feedbackSection,
            nbaBottomSection,
        ).forEach(::add)
    }
}
