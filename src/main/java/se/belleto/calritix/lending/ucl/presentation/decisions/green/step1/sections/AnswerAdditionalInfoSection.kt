/*
 * Builds a fixed Groupie section during construction, so a different offer needs a new instance.
 * The section holds a details row framed by dividers, then an external link that hands control to
 * the PDF callback. It ends with explanatory text that appears only when the user is not the
 * co-applicant.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections

import com.xwray.groupie.Section

import textconfig.TextConfigFactory

import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Both callbacks take Unit rather than no arguments, so each click handler passes Unit explicitly
 * when it forwards the click.
 */
internal class AnswerAdditionalInfoSection(
    private val offer: UCLOffer,
    private val onPdfClick: (Unit) -> Unit,
    private val onShowMoreDetailsClick: (Unit) -> Unit
) : Section() {
    init {

        // The order of the add calls is the on-screen order, so the two dividers bracket the
        // details row.
        add(OakFullBleedDividerItem())
        add(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_green_step1_show_more_details),
                onItemClick = { onShowMoreDetailsClick(Unit) }
            )
        )
        add(OakFullBleedDividerItem())

        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        add(
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(R.string.loan_ucl_green_step1_sekki_link),
                onClick = { onPdfClick(Unit) },
            )
        )

        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // The text variant is chosen even when it is not shown below; for example, a loan with a
        // co-applicant picks the co_applicant string.
        val additionalInfoTextResourceId = if (offer.isLoanWithCoApplicant) R.string.loan_ucl_green_step1_additional_info_co_applicant
        else R.string.loan_ucl_green_step1_additional_info_main_applicant

        // A co-applicant user gets no additional text, so the section then ends with the double
        // space after the link.
        if (!offer.isUserCoApplicant) {
            add(
                OakCopyTextItem(
                    text = OakText(additionalInfoTextResourceId)
                )
            )
        }
    }

}
