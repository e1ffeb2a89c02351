package se.belleto.calritix.feature.dobminor.fragments

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorAnalyticsBuilder
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorFlowStep
import se.belleto.calritix.lib.analytics.AnalyticsErrorData
import se.belleto.calritix.lib.analytics.ErrorType
import se.belleto.calritix.lib.quatevio.analytics.QuateVioAnalytics
import se.belleto.calritix.lib.quatevio.analytics.dobminor.DobMinorAnalyticsStep
import se.belleto.calritix.lib.quatevio.extensions.showConfirmationDialog
import se.belleto.calritix.lib.quatevio.model.CompletedRegistration
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The know-your-customer questions of an account chosen for the child ([accountType]), after the choice of
 * accounts: the bank's questions of that account past the first (whether to open it). Continue goes on to the
 * next chosen account's questions, or has the bank register the child with the accounts chosen, and the receipt
 * shows; its "Klart" leaves for child services.
 */
abstract class AccountKycFragment : DigitalOnBoardingMinorsBaseFragment() {

    /** The step's title. */
    abstract val titleRes: Int

    /** The next step's action, where another chosen account's questions follow; null: the registration. */
    abstract fun nextStep(): Int?

    override fun trackScreen() {
        QuateVioAnalytics.trackStep(analyticsStep())
        AdobeTracker.track(
            DobMinorAnalyticsBuilder.buildScreen(DobMinorFlowStep.Kyc(accountType, getViewModel().createAnalyticsState(false)))
        )
    }

    override fun initViews() {
        val items = buildList<Group> {
            addAll(buildTitleItems(R.integer.child_services_step3, titleRes))
            add(OakCopyTextItem(OakText(R.string.child_services_register_your_child_your_childs_economy_kyc_description)))
            addAll(buildQuestionItems().filterIsInstance<Group>())
            addAll(buildActionButtons(null))
        }
        adapter.update(items)
    }

    override fun loadContent() {
        if (!getViewModel().allAnswered(accountType!!)) {
            QuateVioAnalytics.trackError(
                analyticsStep = analyticsStep(),
                errorData = AnalyticsErrorData(errorType = ErrorType.LOCAL_VALIDATION, errorText = "Answer-Required")
            )
            showErrorDialog(getString(R.string.child_services_register_your_child_kyc_answer_required_text), null)
            return
        }
        val next = nextStep()
        if (next != null) getViewModel().setNavigationState(next) else getViewModel().completeRegistration()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel().registrationError.observe(viewLifecycleOwner) { message ->
            message ?: return@observe
            getViewModel().clearRegistrationError()
            showErrorDialog(message, getString(R.string.child_services_error_title_text))
        }
        getViewModel().registrationDone.observe(viewLifecycleOwner) { done -> done?.let(::showReceipt) }
    }

    /** The receipt: the child is a customer, with the accounts the bank opened. */
    private fun showReceipt(done: CompletedRegistration) {
        showConfirmationDialog(
            fragment = this,
            title = getString(R.string.child_services_register_your_child_confirmation_title, getViewModel().getFullName()),
            firstContent = getString(
                R.string.child_services_register_your_child_confirmation_accounts_text,
                done.accounts.orEmpty().joinToString("\n") { "${it.name} ${it.number}" }
            ),
            secondContent = getString(R.string.child_services_register_your_child_confirmation_customer_number_text, done.customerNumber),
            automaticLogoutPositive = true,
            feedbackConfig = FeedbackConfig(
                0,
                OakText(R.string.child_services_register_your_child_confirmation_feedback_text),
                OakText(R.string.generic_feedback_thanks)
            )
        )
    }

    private fun analyticsStep() = DobMinorAnalyticsStep.Step4(accountType, getViewModel().createAnalyticsState(true))
}
