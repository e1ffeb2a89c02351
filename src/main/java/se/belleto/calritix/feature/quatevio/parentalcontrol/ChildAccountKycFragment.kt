/*
 * Runs step two of the parental-control connect flow, where the guardian answers a
 * customer-knowledge question and a regular-deposit question through two sections bound to the
 * shared view model. loadContent reads the view model's question state, sets an error flag for
 * each required question that has no answer, and submits the answers only when nothing blocks. It
 * then rebuilds the list. observeViewModel shows KYC dialogs and moves on to the confirmation
 * screen once youthConnected reports true. A result from any activity started through the launcher
 * also rebuilds the list.
 */
package se.belleto.calritix.feature.quatevio.parentalcontrol

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.feature.quatevio.analytics.v2.parentalcontrol.ParentalControlAnalyticsBuilder
import se.belleto.calritix.feature.quatevio.analytics.v2.parentalcontrol.ParentalControlFlowStep
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.feature.quatevio.sections.QuateVioKycRadioGroupSection
import se.belleto.calritix.feature.quatevio.sections.QuateVioRegularlyDepositQuestionSection
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.analytics.QuateVioAnalytics
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheet
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import androidx.navigation.ActionOnlyNavDirections
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.lib.quatevio.analytics.ParentalControlAnalyticsStep
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class ChildAccountKycFragment : QuateVioBaseFragment() {

    /**
     * Set to true right after submitKycAnswers is called, and never reset within this class.
     */
    private var questionsSubmitted = false

    private val analyticsBuilder = ParentalControlAnalyticsBuilder()

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created. Every result, whatever its code or data, simply rebuilds the
     * list.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { initViews() }

    override fun getTitleResId(): Int = R.string.child_services_connect_digital_youth_screen_title

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    override fun loadContent() {
        val questionsState = getViewModel().depositQuestionsState
        val showAllFlowsDialog = getViewModel().showAllFlowsDialog
        val youthCustomerNumber = getViewModel().youthCustomerNumber

        // A null or empty youth customer number forces the all-flows dialog flag to true, which
        // then blocks submission below.
        if (youthCustomerNumber.isNullOrEmpty()) {
            showAllFlowsDialog.value = true
        }

        // Comparing against true makes a null value count as false.
        val shouldNavigateToGuardianFeedbackFragment = (showAllFlowsDialog.value == true)
        // True when the regular-deposit question has no answer. The same value is written as
        // showRegularlyDepositError, so the error appears exactly while the answer is missing and
        // is cleared once it exists.
        val shouldClearRegularlyDepositQuestionAnswer = questionsState.value.regularlyDepositAnswer == null
        questionsState.update { it.copy(showRegularlyDepositError = shouldClearRegularlyDepositQuestionAnswer) }

        // The knowledge answer is required only when customerKnowledgeAndDepositTimestamp is true.
        // For example, a null answer with that flag false gives no KYC error and does not block
        // submission.
        val shouldClearKycAnswer = questionsState.value.youthCustomerKnowledgeAnswer == null &&
            questionsState.value.customerKnowledgeAndDepositTimestamp
        // update applies the copy to the current value, so the deposit error set just above is
        // kept.
        questionsState.update { it.copy(showKycError = shouldClearKycAnswer) }

        // Submit only when every question has been answered
        if (!shouldNavigateToGuardianFeedbackFragment && !shouldClearRegularlyDepositQuestionAnswer && !shouldClearKycAnswer) {
            getViewModel().submitKycAnswers()
            questionsSubmitted = true
        }
        // Runs whether or not the answers were submitted, so the list is always recreated after
        // the state updates above.
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The step is tracked through QuateVioAnalytics only while a context is attached. The
        // Adobe event below is sent regardless and carries the child account type.
        context?.let { context ->
            QuateVioAnalytics.trackStep(context, ParentalControlAnalyticsStep.Step2b(getViewModel()))
        }
        AdobeTracker.track(analyticsBuilder.build(ParentalControlFlowStep.ChildsAccount(getViewModel().childAccountType())))
    }

    /**
     * Must run only while the fragment has a view, because both question sections are created with
     * viewLifecycleOwner. loadContent and the activity-result callback both call this method as
     * well. The step header reads step 2 from an integer resource, and it takes the total from
     * whichever integer resource the view model returns from totalStepsRes.
     */
    override fun initViews() {
        val items = buildList {
            addAll(
                elements = listOf(
                    OakPageTitleStepsItem(
                        step = resources.getInteger(R.integer.child_services_step2),
                        maxStep = resources.getInteger(getViewModel().totalStepsRes()),
                        titleText = OakText(R.string.child_services_connect_digital_youth_child_account_header)
                    ),
                    OakHeaderItem(
                        title = OakText(R.string.child_services_connect_digital_youth_child_account_customer_knowledge_text)
                    ),
                    OakCopyTextItem(
                        OakText(R.string.child_services_connect_digital_youth_child_account_customer_knowledge_description_text)
                    ),
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.child_services_connect_digital_youth_child_account_explanation_of_question_text),
                        onClick = ::openCustomerKnowledgeBottomSheet
                    ),
                    QuateVioKycRadioGroupSection(
                        viewLifecycleOwner = viewLifecycleOwner,
                        viewModel = getViewModel()
                    ),
                    OakSpaceItem(size = OakSpacingSize.DEFAULT),
                    QuateVioRegularlyDepositQuestionSection(
                        viewLifecycleOwner = viewLifecycleOwner,
                        viewModel = getViewModel()
                    )
                )
            )
            addAll(elements = buildActionButtons(null))
        }
        adapter.update(items)
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop when the view is destroyed and
     * are added again with each new view.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel().kycDialog.observe(viewLifecycleOwner, ::handleShowDialog)
        getViewModel().youthConnected.observe(viewLifecycleOwner) { connected ->
            if (connected == true) {
                navigateTo(ActionOnlyNavDirections(R.id.toConfirmConnectedDigitalYouthFragment))
            }
        }
    }

    private fun openCustomerKnowledgeBottomSheet() {
        // The sheet is attached to the child fragment manager under a fixed tag string.
        QuateVioBottomSheet.newInstance(QuateVioBottomSheetType.KYC_QUESTIONS_HELPER)
            .show(childFragmentManager, "se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheet")
    }
}
