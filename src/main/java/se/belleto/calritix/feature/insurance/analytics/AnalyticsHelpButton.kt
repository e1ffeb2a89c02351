package se.belleto.calritix.feature.insurance.analytics

import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleDataViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleProductsRepository
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

/** The help links of the insurance sign-ups whose clicks are tracked, each once in a flow. */
sealed class AnalyticsHelpButton(val buttonName: String) {

    /** Tracks the click on [step]'s page, unless [buttonViewModel] has tracked this button in the flow. */
    fun trackClick(
        step: InsuranceAnalyticsStep,
        dataViewModel: InsurancesSignUpVehicleDataViewModel,
        productsRepository: InsurancesSignUpVehicleProductsRepository,
        buttonViewModel: AnalyticsButtonViewModel
    ) {
        if (buttonViewModel.trackedButtons.add(buttonName)) {
            Analytics.trackClick(AnalyticsClickData(buttonName, ClickType.LINK, groupName = step.pageName))
        }
    }

    /** The help links of the vehicle sign-up. */
    sealed class AnalyticsHelpButtonVehicle(buttonName: String) : AnalyticsHelpButton(buttonName) {
        class CoverageHelpButton : AnalyticsHelpButtonVehicle("coverage-level-tooltip")
        class YearlyMileageAndTypeOfLivingHelpButton(buttonName: String) : AnalyticsHelpButtonVehicle(buttonName)
        class DirectDebitHelpButton : AnalyticsHelpButtonVehicle("direct-debit-tooltip")
    }
}
