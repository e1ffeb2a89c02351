package se.belleto.calritix.lib.quickbalance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig

/** The quick balance: its settings as the customer stored them. */
class QuickBalanceViewModel : ViewModel() {

    val prefs = Prefs()

    /** The stored quick balance settings, read anew on each access. */
    class Prefs {
        val isShakeEnabled: Boolean get() = QuickBalanceDataConfig.IsShakeEnabledStored.get()
        val isSwipeEnabled: Boolean get() = QuickBalanceDataConfig.IsSwipeUpEnabledStored.get()

        /** The subscription of the account the quick balance shows; null until one is activated. */
        val selectedAccount: String? get() = QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.get().ifEmpty { null }

        val isOnboardingPending: Boolean get() = QuickBalanceDataConfig.ShouldDisplayOnboardingStored.get()
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { QuickBalanceViewModel() }
        }
    }
}
