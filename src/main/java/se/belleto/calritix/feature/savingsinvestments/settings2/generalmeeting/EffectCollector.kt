package se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting

import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingAction
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingEffect

/** Carries out the general meeting screen's effects: the network error dialog, and opening an investment account. */
internal class EffectCollector(private val fragment: GeneralMeetingFragment) : FlowCollector<GeneralMeetingEffect> {
    override suspend fun emit(value: GeneralMeetingEffect) {
        when (value) {
            GeneralMeetingEffect.NetworkError -> fragment.showNetworkError(fragment.parentFragmentManager) {
                fragment.viewModel.onAction(GeneralMeetingAction.Refresh)
            }
            // Opened for a result, so the accounts are fetched anew on return.
            GeneralMeetingEffect.NavigateToOpenAccount -> fragment.activityResultLauncher.launch(
                Navigator.createIntent(fragment.requireContext(), OPEN_INVESTMENT_ACCOUNT_ACTIVITY)
            )
        }
    }

    private companion object {
        const val OPEN_INVESTMENT_ACCOUNT_ACTIVITY =
            "se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.OpenInvestmentAccountActivity"
    }
}
