/*
 * Takes the child's personal identity number and tries to register the child. The input section
 * calls registerChild(true) on every change, and loadContent either starts a child lookup or
 * registers again. Registration errors arrive as codes through the view model's data cache and
 * open a generic error page with a message chosen by getErrorMessage. Each resume is reported to
 * the view model, and each new view to analytics.
 */
package se.belleto.calritix.feature.dobminor.fragments

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorAnalyticsBuilder
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorFlowStep
import se.belleto.calritix.lib.quatevio.analytics.QuateVioAnalytics
import se.belleto.calritix.lib.quatevio.analytics.dobminor.DobMinorAnalyticsStep
import se.belleto.calritix.lib.quatevio.sections.PersonalIdInputSection
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

/**
 *  Lets the user enter the personal identity number of the child to register in this Digital Onboarding flow.
 */
class RegisterYourChildFragment : DigitalOnBoardingMinorsBaseFragment() {

    // region ///////// Configuration ///////////////////////////////////////////////////////////////////////////////////

    override fun getTitleResId() = R.string.child_services_register_your_child_title

    // endregion

    // region ///////// Implement abstract methods /////////////////////////////////////////////////////////////////////

    override fun loadContent() {
        // When a lookup is needed, no registration starts here; instead continuePending is set
        // after lookupChild is called.
        if (getViewModel().needsChildLookup()) {
            getViewModel().lookupChild()
            continuePending = true
        } else {
            getViewModel().registerChild(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after super on every resume, including when returning from another screen.
        getViewModel().onScreenResumed()
    }

    // endregion

    // region ///////// Fragment life cycle /////////////////////////////////////////////////////////////////////////////////

    override fun initViews() {
        val items = buildList<Group> {
            add(
                OakPageTitleItem(
                    OakText(R.string.child_services_add_child_screen_detail_about_your_child_text)
                )
            )
            // The section's onInputChanged re-runs registerChild(true) on each change, which is
            // the same call loadContent makes when no lookup is needed.
            add(
                PersonalIdInputSection(
                    viewmodel = getViewModel(),
                    lifecycleOwner = viewLifecycleOwner,
                    context = requireContext(),
                    onInputChanged = { getViewModel().registerChild(true) }
                )
            )
            addAll(buildActionButtons(null))
        }
        // The whole list is replaced, so rebuilding never duplicates items.
        adapter.update(items)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only non-null codes open the error page, and a null emission is ignored. The observer is
        // removed together with the view.
        getViewModel().dataCache?.regResultLiveData?.observe(viewLifecycleOwner) { errorCode ->
            errorCode?.let { code ->
                openGenericErrorPage(this, code, getErrorMessage(code))
            }
        }
    }

    override fun trackScreen() {
        // This is reported on each new view. The Adobe call uses the DobMinorAnalyticsBuilder
        // object directly rather than the lazy analyticsBuilder.
        QuateVioAnalytics.trackStep(DobMinorAnalyticsStep.StepStart())
        AdobeTracker.track(
            DobMinorAnalyticsBuilder.buildScreen(
                flowStep = DobMinorFlowStep.Introduction,
            )
        )
    }

    // endregion

    // region ///////// Delegates ///////////////////////////////////////////////////////////////////////////////////////

    var continuePending: Boolean = false
    /**
     * Calling value always returns the DobMinorAnalyticsBuilder object itself.
     */
    val analyticsBuilder = lazy { DobMinorAnalyticsBuilder }

    // endregion

    // region ///////// Helpers ////////////////////////////////////////////////////////////////////////////////////////

    // Maps a registration error code to its message; unknown codes get the generic one
    fun getErrorMessage(errorCode: Int?): String {
        // Codes 2 and 10 share one message. A null code or any unlisted one, for example 3 or 5,
        // falls through to the code 5 text.
        return when (errorCode) {
            2, 10 -> getString(R.string.child_services_register_your_child_error_code_2_or_10_error_text)
            4 -> getString(R.string.child_services_register_your_child_error_code_4_error_text)
            14 -> getString(R.string.child_services_register_your_child_error_code_14_error_text)
            15 -> getString(R.string.child_services_register_your_child_error_code_15_error_text)
            16 -> getString(R.string.child_services_register_your_child_error_code_16_error_text)
            17 -> getString(R.string.child_services_register_your_child_error_code_17_error_text)
            19 -> getString(R.string.child_services_register_your_child_error_code_19_error_text)
            else -> getString(R.string.child_services_register_your_child_error_code_5_error_text)
        }
    }

    // endregion
}
