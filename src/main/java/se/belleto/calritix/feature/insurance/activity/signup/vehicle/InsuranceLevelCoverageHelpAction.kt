/*
 * Handles a tap on the coverage help button of the vehicle level screen. It records the click for
 * analytics, then hands the current level's coverage titles and texts to the help screen through
 * shared saved state and navigates there.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.feature.insurance.analytics.AnalyticsHelpButton
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep

class CoverageHelpClickAction(
        private val receiver: InsurancesSignUpVehicleSelectLevelFragment
) : Function0<Unit> {
    override fun invoke() {
        // helpButtonClick analytics coverage
        AnalyticsHelpButton.AnalyticsHelpButtonVehicle.CoverageHelpButton()
                .trackClick(
                        InsuranceAnalyticsStep.VehicleSignUpStep.SelectLevel(),
                        receiver.dataViewModel,
                        receiver.productsRepository,
                        receiver.analyticsViewModelLazy.value
                )

        // If there is no current level, or it has no coverages, nothing is saved and no navigation
        // happens, although the click was already tracked. A coverage without a title becomes a
        // null entry in the saved list.
        receiver.getLevelViewModel().levelState.currentLevelInformation()?.coverages?.let { selectedCoverages ->
            receiver.coverageLevelHelpViewModel.savedStateHandle["savedTexts"] =
                    selectedCoverages.map { coverage -> coverage.title?.let { Pair(it, coverage.text) } }
            receiver.safeNavigate(ActionOnlyNavDirections(R.id.toCoverageLevelHelpFragment))
        }
    }
}
