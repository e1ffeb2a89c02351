/*
 * Shows the child's details as a list and moves the flow on from them. initViews builds the list,
 * and observeViewModel rebuilds it on each loading emission from the view model's data cache.
 * loadContent either stops at a power of attorney check or navigates on. Each new view reports the
 * step to QuateVio and Adobe analytics, and the check path reports an error to both before raising
 * the view model's check flag and opening the check.
 */
package se.belleto.calritix.feature.dobminor.fragments

import android.os.Bundle
import android.view.View

import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorAnalyticsBuilder
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorFlowStep
import se.belleto.calritix.lib.analytics.AnalyticsErrorData
import se.belleto.calritix.lib.analytics.ErrorType
import se.belleto.calritix.lib.quatevio.ChildDetailsFragment
import se.belleto.calritix.lib.quatevio.analytics.QuateVioAnalytics
import se.belleto.calritix.lib.quatevio.analytics.dobminor.DobMinorAnalyticsStep
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType

/**
 * Shows the details about the child in this Digital Onboarding flow.
 *
 * Continues to toTaxResidencyQuestionsFragment, unless a power of attorney check is still required.
 */
class ChildInfoFragment : ChildDetailsFragment() {

    // region ///////// Configuration ///////////////////////////////////////////////////////////////////////////////////

    override fun getTitleResId() = R.string.child_services_register_your_child_title

    // endregion

    // region ///////// Implement abstract methods /////////////////////////////////////////////////////////////////////

    override fun onBackClicked() {
        // Back never leaves this screen directly here; it always goes through
        // showLeaveConfirmation with false.
        showLeaveConfirmation(false)
    }

    override fun loadContent() {
        poaChecked = true
        // The check path is taken only when a power of attorney is required and not yet confirmed.
        // For example, a required one that is already confirmed goes straight on to the tax
        // residency questions.
        if (getViewModel().isPowerOfAttorneyRequired() && !getViewModel().powerOfAttorneyConfirmed) {
            // QuateVio gets analyticsMinorInfo(true) and Adobe gets analyticsMinorInfo(false), the
            // same pairing that onViewCreated uses.
            QuateVioAnalytics.trackError(
                analyticsStep = DobMinorAnalyticsStep.StepStartB(getViewModel().analyticsMinorInfo(true)),
                errorData = AnalyticsErrorData(
                    errorType = ErrorType.LOCAL_VALIDATION,
                    errorText = "PoACheck-required",
                )
            )
            // Adobe analytics for Power of Attorney pop up
            AdobeTracker.track(
                analyticsBuilder.value.buildWithReason(
                    flowStep = DobMinorFlowStep.InformationAboutMinor(getViewModel().analyticsMinorInfo(false)),
                    reason = "PoACheck-required",
                    pauseFlow = true
                )
            )

            // Display pop up
            getViewModel().powerOfAttorneyCheck.value = true
            openPoaCheck(this, null)
        } else {
            navigateSafely(ActionOnlyNavDirections(R.id.toTaxResidencyQuestionsFragment))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so coming back to this screen with a new view reports
        // the step again.
        QuateVioAnalytics.trackStep(DobMinorAnalyticsStep.StepStartB(getViewModel().analyticsMinorInfo(true)))
        AdobeTracker.track(
            analyticsBuilder.value.buildScreen(
                flowStep = DobMinorFlowStep.InformationAboutMinor(getViewModel().analyticsMinorInfo(false)),
            )
        )
    }

    // endregion

    // region ///////// Fragment life cycle /////////////////////////////////////////////////////////////////////////////////

    override fun initViews() {
        val items = buildList<Item<*>> {
            addAll(buildHeaderItems())
            addAll(buildPersonalInfoItems())
            // Power of attorney items appear only when one is required, placed between the
            // personal info and the buttons. Being confirmed does not remove them.
            if (getViewModel().isPowerOfAttorneyRequired()) {
                addAll(buildPowerOfAttorneyItems(QuateVioBottomSheetType.DOB_POWER_OF_ATTORNEY_HELPER, null))
            }
            addAll(buildActionButtons(null))
        }
        // Groupie's update swaps in the whole new list, so calling initViews again rebuilds the
        // list rather than appending to it.
        adapter.update(items)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The observer is tied to the view lifecycle, so it goes away with the view. With no
        // dataCache, no rebuild happens on loading changes.
        getViewModel().dataCache?.loadingLiveData?.observe(viewLifecycleOwner) {
            initViews()
        }
    }

    // endregion

    // region ///////// Delegates ///////////////////////////////////////////////////////////////////////////////////////

    var poaChecked: Boolean = false
    val analyticsBuilder = lazy { DobMinorAnalyticsBuilder }

    // endregion
}
