package se.belleto.calritix.lending.loandetails.presentation.section

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.maxValueC
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/** The loan's figures under a header, and a row that opens the loan's other details ([onDetailsAction]). */
class DetailsSection(private val onDetailsAction: (Loan) -> Unit) : Section() {

    /** [details] under the section's header, then the row to more details where the bank named the loan. */
    fun buildItems(response: LoanDetailResponse, details: List<Item<*>>): List<Group> = listOfNotNull(
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakHeaderItem(OakText(R.string.loan_details_header)),
        OakFullBleedDividerItem(),
    ) + details + listOfNotNull(
        response.loan?.let { loan ->
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_more),
                onItemClick = { onDetailsAction(loan) },
            )
        },
    )

    companion object {
        /** A credit's rows: the amount used of it and its fee; null where the loan has no credit or the bank no figure. */
        fun buildCreditRows(response: LoanDetailResponse): Pair<Item<*>?, Item<*>?> {
            val credit = response.detail?.credit
            return credit?.used?.amount?.let {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_credit_used),
                    rightValueConfig = OakText(it).maxValueC(),
                ).withAccessibility()
            } to credit?.fee?.let {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_credit_fee),
                    rightValueConfig = OakText(it).maxValueC(),
                ).withAccessibility()
            }
        }
    }
}
