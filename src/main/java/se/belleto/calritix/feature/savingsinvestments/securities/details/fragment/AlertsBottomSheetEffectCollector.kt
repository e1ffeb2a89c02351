package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AlertBottomSheetEffect

/** The alerts sheet's one-off effects: a call the bank did not answer shows the network error dialog. */
internal class AlertsBottomSheetEffectCollector(private val fragment: AlertsBottomSheetFragment) : FlowCollector<AlertBottomSheetEffect> {
    override suspend fun emit(value: AlertBottomSheetEffect) {
        when (value) {
            AlertBottomSheetEffect.ShowNetworkError -> fragment.showNetworkErrorDialog(fragment.childFragmentManager)
        }
    }
}
