/*
 * Runs the tax-residency step of the child's registration against the flow's shared view model.
 * initViews lays out the whole list and runs again whenever the data cache's loading state emits.
 * Continue ends in loadContent, which checks the answers locally before calling
 * submitTaxResidency. A refusal comes back through registrationError and is shown as a dialog.
 */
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
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheet
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Step 2 of registering a child: the child's tax residency and whether it is a politically exposed person, as the
 * bank asks them (the question set [QuateVioViewModel.TAX_RESIDENCY]). The bank keeps the answers, or refuses (a
 * tax residence abroad: such a child is registered at an office); kept, the choice of accounts follows.
 */
class TaxResidencyQuestionsFragment : DigitalOnBoardingMinorsBaseFragment() {

    /**
     * Set in the constructor, before any lifecycle callback of the base fragment runs.
     */
    init {
        accountType = QuateVioViewModel.TAX_RESIDENCY
    }

    /**
     * Each tracker gets its own view of the child: analyticsMinorInfo is called with true for
     * QuateVioAnalytics and with false for Adobe, the same pairing the error event in loadContent
     * keeps.
     */
    override fun trackScreen() {
        QuateVioAnalytics.trackStep(DobMinorAnalyticsStep.Step2(getViewModel().analyticsMinorInfo(true)))
        AdobeTracker.track(
            DobMinorAnalyticsBuilder.buildScreen(DobMinorFlowStep.TaxResidency(getViewModel().analyticsMinorInfo(false)))
        )
    }

    override fun initViews() {
        // The list is rebuilt from scratch on every call and swapped in whole by adapter.update,
        // so running it again after a load shows the current questions; filterIsInstance drops any
        // question item that is not a Group.
        val items = buildList<Group> {
            addAll(
                buildTitleItems(
                    R.integer.child_services_step2,
                    R.string.child_services_register_your_child_know_your_customer_tax_residence_header
                )
            )
            add(OakCopyTextItem(OakText(R.string.child_services_register_your_child_know_your_customer_tax_residence_description)))
            add(helpLink(R.string.child_services_register_your_child_know_your_customer_about_tax_residence_link_text, QuateVioBottomSheetType.ABOUT_TAX_RESIDENCE_HELPER))
            add(helpLink(R.string.child_services_register_your_child_know_your_customer_politically_exposed_person_header, QuateVioBottomSheetType.ABOUT_POLITICAL_EXPOSED_PERSON_HELPER))
            addAll(buildQuestionItems().filterIsInstance<Group>())
            add(OakCopyTextItem(OakText(R.string.child_services_register_your_child_know_your_customer_about_tax_residence_more_info_text)))
            addAll(buildActionButtons(null))
        }
        adapter.update(items)
    }

    /** Continue: every question answered, the bank is asked to keep the answers. */
    override fun loadContent() {
        val type = QuateVioViewModel.TAX_RESIDENCY
        // An empty question set is refused like an unanswered one, so Continue cannot submit
        // before the bank's questions are there; the error is tracked first, and the return keeps
        // submitTaxResidency from being called.
        if (getViewModel().getKycQuestions(type).isEmpty() || !getViewModel().allAnswered(type)) {
            QuateVioAnalytics.trackError(
                analyticsStep = DobMinorAnalyticsStep.Step2(getViewModel().analyticsMinorInfo(true)),
                errorData = AnalyticsErrorData(errorType = ErrorType.LOCAL_VALIDATION, errorText = "Answer-Required")
            )
            showErrorDialog(getString(R.string.child_services_register_your_child_kyc_answer_required_text), null)
            return
        }
        getViewModel().submitTaxResidency()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // If dataCache or its loadingLiveData is null, no rebuild is observed; otherwise every
        // emission, whatever its value, lays the list out anew.
        getViewModel().dataCache?.loadingLiveData?.observe(viewLifecycleOwner) { initViews() }
        // A null message is ignored; a real one is cleared in the view model before the dialog
        // opens, so it shows once.
        getViewModel().registrationError.observe(viewLifecycleOwner) { message ->
            message ?: return@observe
            getViewModel().clearRegistrationError()
            showErrorDialog(message, getString(R.string.child_services_register_your_child_know_your_customer_tax_residence_in_sweden_information_title))
        }
    }

    /**
     * Each tap shows a new bottom sheet of the given type in childFragmentManager, tagged with the
     * sheet's class name.
     */
    private fun helpLink(text: Int, type: QuateVioBottomSheetType) = OakLinkItem(
        linkType = OakLink.LinkType.HELP,
        text = OakText(text),
        onClick = { QuateVioBottomSheet.newInstance(type).show(childFragmentManager, QuateVioBottomSheet::class.java.name) }
    )
}
