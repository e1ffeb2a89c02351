/*
 * Renders a loaded UCLRejectedState into UCLRejectedFragment. It sets the toolbar title, rebuilds
 * the content section, puts a Done button in the button section, and adds a feedback widget when
 * the state asks for one. The wording depends on whether the state has several applicants and on
 * the fragment's isAutoDecision argument. The handler keeps no state of its own and reads the
 * fragment's binding, args and sections on each call.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.red

import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toolbarTitle
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import textconfig.TextConfigFactory

internal class UCLRejectedStateHandler(private val fragment: UCLRejectedFragment) {
    fun handle(state: UCLRejectedState) {
        // A state that is not loaded changes nothing, so the sections and the empty toolbar title
        // set in onViewCreated stay as they are.
        if (!state.isLoaded) return

        val hasLoanInfo = state.hasLoanInfo()

        // This overwrites the empty title that onViewCreated set. That is why the fragment sets up
        // its toolbar before collecting state.
        fragment.binding?.toolbar?.setupToolbar(
            toolbarTitle(hasLoanInfo, null),
            { fragment.findNavController().navigateUp() }
        )

        val items = mutableListOf<Item<*>>()

        val oakPageTitleItem = OakPageTitleItem(
            title = OakText(
                when {
                    !state.hasMultipleApplicants() -> R.string.loan_ucl_rejected_header_single_applicant
                    else -> R.string.loan_ucl_rejected_header_multiple_applicants
                }
            )
        )
        items.add(oakPageTitleItem)

        // All four combinations of applicant count and decision type are covered. For example, two
        // applicants with a manual decision get the multiple-applicants manual paragraph.
        val paragraph1 = when {
            !state.hasMultipleApplicants() && fragment.args.isAutoDecision ->
                OakCopyTextItem(text = OakText(R.string.loan_ucl_rejected_first_paragraph_single_applicant_auto))

            !state.hasMultipleApplicants() && !fragment.args.isAutoDecision ->
                OakCopyTextItem(text = OakText(R.string.loan_ucl_rejected_first_paragraph_single_applicant_manual))

            state.hasMultipleApplicants() && fragment.args.isAutoDecision ->
                OakCopyTextItem(text = OakText(R.string.loan_ucl_rejected_first_paragraph_multiple_applicants_auto))

            state.hasMultipleApplicants() && !fragment.args.isAutoDecision ->
                OakCopyTextItem(text = OakText(R.string.loan_ucl_rejected_first_paragraph_multiple_applicants_manual))

            else -> null
        }
        paragraph1?.let { items.add(it) }

        val oakCopyTextItem = OakCopyTextItem(
            text = OakText(
                when {
                    !state.hasMultipleApplicants() -> R.string.loan_ucl_rejected_second_paragraph_single_applicant
                    else -> R.string.loan_ucl_rejected_second_paragraph_multiple_applicants
                }
            )
        )
        items.add(oakCopyTextItem)

        val messagesLink = OakLinkItem(
            linkType = OakLink.LinkType.INTERNAL,
            text = OakText(R.string.loan_ucl_rejected_messages_link),
            onClick = StateActionCallback(state, fragment, 2)
        )
        items.add(messagesLink)

        val caseIdFirstLine = TextConfigFactory.fromResId(R.string.loan_ucl_case_id)
        // The loan info's caseId comes first. If it is missing, the offer's errandId is used. If
        // neither exists, the row shows empty text. For example, with no loanInfo but an offer,
        // the errandId is shown.
        val caseIdText = state.loanInfo?.caseId ?: state.offer?.errandId.orEmpty()
        val caseIdThirdLine = MaxTextConfig.create(OakText(caseIdText))

        val oakListItem = OakListItem(
            firstLineConfig = caseIdFirstLine,
            thirdLineConfig = caseIdThirdLine
        )
        items.add(oakListItem)

        // Only automatic decisions get the divider and the details row. For manual decisions the
        // case-id row leads straight into the call card.
        if (fragment.args.isAutoDecision) {
            items.add(OakFullBleedDividerItem())

            val showDialogButtonItem = OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_rejected_details_button),
                onItemClick = StateActionCallback(state, fragment, 0)
            )

            items.add(showDialogButtonItem)
        }

        val oakActionCardImageTopBottomItem = OakActionCardImageTopBottomItem(
            title = if (!state.hasMultipleApplicants()) {
                OakText(R.string.loan_ucl_rejected_box_header_single_applicant)
            } else {
                OakText(R.string.loan_ucl_rejected_box_header_multiple_applicants)
            },
            description = if (!state.hasMultipleApplicants()) {
                // The formatted phone number is filled into the string resource through
                // getString's format argument, giving a plain string rather than a resource id.
                OakText(
                    fragment.getString(
                        R.string.loan_ucl_rejected_box_text_single_applicant, state.phoneNumber.getFormattedNumber()
                    )
                )
            } else {
                OakText(
                    fragment.getString(
                        R.string.loan_ucl_rejected_box_text_multiple_applicants, state.phoneNumber.getFormattedNumber()
                    )
                )
            },
            primaryButtonText = OakText(R.string.loan_ucl_rejected_box_call_link),
            primaryButtonOnClick = StateActionCallback(fragment, state),
            backgroundColor = R.color.card_surface_pink
        )
        items.add(oakActionCardImageTopBottomItem)

        // Each loaded state replaces the whole content list, so the items built above are the full
        // content of this section.
        fragment.contentSection.update(items, true)

        fragment.buttonSection.update(
            listOf(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.generic_done),
                    onClick = FragmentCallback(fragment, 1)
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            ),
            true
        )

        // The choice depends on isCoApplicant, not on the applicant count. A main applicant in a
        // shared application still gets the MainApp id.
        val adobeId = when {
            state.isCoApplicant() -> "CSAT_Loans_ConsumerLoan_CoApp_Rejected"
            else -> "CSAT_Loans_ConsumerLoan_MainApp_Rejected"
        }

        // The feedback section is updated only when showFeedback is true. The widget's callback
        // receives the adobeId chosen above.
        if (state.showFeedback) {
            fragment.feedbackSection.update(
                listOf(
                    OakSpaceItem(),
                    OakFeedbackWidgetItem(
                        labelConfig = OakTextConfig(OakText(R.string.loan_ucl_feedback_question), null),
                        config = OakFeedbackConfig(),
                        onClick = FeedbackCallback(
                            fragment = fragment,
                            adobeId = adobeId
                        )
                    ),
                    OakSpaceItem()
                ), true
            )
        }
    }
}
