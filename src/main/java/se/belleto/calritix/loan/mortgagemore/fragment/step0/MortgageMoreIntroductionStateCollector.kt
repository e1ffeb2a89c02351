/*
 * Renders each MortgageMoreIntroductionState onto the fragment's binding: loading visibility and
 * enabled state, summary bullets, the optional amortisation row, the attention message, the
 * credit-intermediation section and the contact text. Every click listener is reattached on each
 * emit, and each one sends actions to the fragment's view model. All binding access uses safe
 * calls, so view updates are skipped once the view is gone. Some branches send actions back, such
 * as OnHasShownOfferingDetails, which lets the view model change the state it emits next.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.ui.information.OakAttentionMessage
import se.belleto.calritix.ui.utils.OakText

internal class MortgageMoreIntroductionStateCollector(
    private val fragment: MortgageMoreIntroductionFragment
) : FlowCollector<MortgageMoreIntroductionState> {

    override suspend fun emit(state: MortgageMoreIntroductionState) {
        fragment.binding?.loadingIndicator?.isVisible = state.isLoading

        fragment.binding?.summaryBulletList?.setBullets(
            R.color.loans_new_loan_bullet_points,
            if (state.shouldShowAmortisation) listOf(
                OakText(R.string.mortgage_more_introduction_borrow_calculating_amortisation),
                OakText(R.string.mortgage_more_introduction_home_as_collateral)
            )
            else
                listOf(
                    OakText(R.string.mortgage_more_introduction_safe_handling),
                    OakText(R.string.mortgage_more_introduction_home_as_collateral)
                )
        )

        // setOnClickListener replaces the earlier listener, so reattaching on every emit leaves
        // exactly one listener per view.
        fragment.binding?.continueButton?.setOnClickListener {
            fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnContinueButtonClick)
        }

        fragment.binding?.personalInformationProcessingLink?.setOakLinkClickListener {
            fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnPersonalProcessingLinkButtonClick)
        }

        // The row and its divider are always shown or hidden together, and the row's listener is
        // attached only while it is visible.
        if (state.shouldShowAmortisation) {
            fragment.binding?.valueUsedForAmortisation?.isVisible = true
            fragment.binding?.valueUsedForAmortisationDivider?.isVisible = true
            fragment.binding?.valueUsedForAmortisation?.setOnClickListener {
                fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnGoToValueUsedForAmortisation)
            }
        } else {
            fragment.binding?.valueUsedForAmortisationDivider?.isVisible = false
            fragment.binding?.valueUsedForAmortisation?.isVisible = false
        }
        fragment.binding?.whatHappens?.setOnClickListener {
            fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnGoToIntroductionWhatHappens)
        }

        fragment.binding?.automaticDecision?.setOnClickListener {
            fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnGoToIntroductionAutomaticDecision)
        }

        fragment.binding?.whoCanApply?.setOnClickListener {
            fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnGoToIntroductionWhoCanApply)
        }

        fragment.binding?.attentionMessage?.setOnAttentionMessageCloseListener(object : OakAttentionMessage.OakAttentionMessageListener {
            override fun onClose() = fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnCloseAttentionMessage)
        })
        // While loading, every interactive control is disabled, including the prefill button and
        // the processing link, and re-enabled once isLoading is false.
        ViewUtil.setEnabled(
            !state.isLoading,
            fragment.binding?.continueButton,
            fragment.binding?.valueUsedForAmortisation,
            fragment.binding?.whoCanApply,
            fragment.binding?.whatHappens,
            fragment.binding?.automaticDecision,
            fragment.binding?.prefillButton,
            fragment.binding?.personalInformationProcessingLink
        )

        // A new dialog is shown on each emit whose errorMessage is non-null, and that value is
        // used as the dialog's message.
        state.errorMessage?.let { message ->
            AlertDialogFragment.newInstance(
                title = OakText(R.string.mortgage_more_introduction_error_dialog_title),
                message = OakText(message),
                positiveButtonText = OakText(R.string.generic_ok),
                requestKey = "dialogErrorMessage"
            ).show(fragment.parentFragmentManager, "javaClass")
        }

        // Showing the attention message also reports back through OnHasShownOfferingDetails; when
        // the flag is false, the message is hidden.
        if (state.shouldShowCreditIntermediationBottomSheet) {
            fragment.binding?.attentionMessage?.isVisible = true
            fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnHasShownOfferingDetails())
        } else {
            fragment.binding?.attentionMessage?.isVisible = false
        }

        // When shouldShowExpandableList is false, none of these views is touched. When it is true
        // and collapsed, the title and short description show; when expanded, the title, document
        // description and download link show, and the short description hides.
        if (state.shouldShowExpandableList) {
            val isExpanded = state.isExpandableListExpanded

            fragment.binding?.creditIntermediationTitle?.isVisible = true
            fragment.binding?.creditIntermediationDescription?.isVisible = !isExpanded
            fragment.binding?.creditIntermediationDocDescription?.isVisible = isExpanded
            fragment.binding?.creditIntermediationDownloadLink?.isVisible = isExpanded

            fragment.binding?.creditIntermediationDownloadLink?.setOakLinkClickListener {
                fragment.introductionViewModel.onAction(MortgageMoreIntroductionAction.OnDownloadCreditIntermediationDocument)
            }
        }
        // contactUsTitle from the state is inserted into the contact-us format string on every
        // emit.
        fragment.binding?.contactUs?.text = fragment.getString(R.string.mortgage_more_introduction_contact_us_description, state.contactUsTitle)
    }
}
