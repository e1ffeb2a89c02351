package se.belleto.calritix.feature.login.quickbalance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.lib.quickbalance.QuickBalanceViewModel
import se.sparbankerna.calritix.R

/**
 * Hosts the quick balance settings screen of the logged-out quick balance (the cog of the quick
 * balance sheet). Logging in from it leads back to the login screen, which re-arms its shake and
 * swipe gestures from the stored settings when this screen goes ("keyQuickBalanceSettings").
 */
class QuickBalanceLoggedOutSettingsFragment : Fragment() {

    private val quickBalanceViewModel: QuickBalanceViewModel by activityViewModels { QuickBalanceViewModel.Factory }

    private val viewModel: QuickBalanceLoggedOutSettingsViewModel by viewModels {
        viewModelFactory { initializer { QuickBalanceLoggedOutSettingsViewModel(quickBalanceViewModel.uiState.value.status) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                QuickBalanceLoggedOutSettingsScreen(
                    navigateBack = { findNavController().popBackStack() },
                    onLoginClicked = { findNavController().popBackStack(R.id.loginLandingFragment, false) },
                    model = viewModel,
                )
            }
        }

    override fun onDestroyView() {
        setFragmentResult("keyQuickBalanceSettings", Bundle())
        super.onDestroyView()
    }
}
