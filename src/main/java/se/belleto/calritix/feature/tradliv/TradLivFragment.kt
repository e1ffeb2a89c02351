/*
 * Shows a two-tab detail screen for the instrument whose title and ISIN arrive as navigation
 * arguments. On view creation it binds the layout, wires the toolbar's back arrow, attaches the
 * tab strip to a pager, asks the ViewModel to fetch details, and then collects state and one-off
 * effects for as long as the view lives. State drives the loading indicator and tab-strip
 * visibility, and effects show snackbars. The ViewModel is shared across the tradliv navigation
 * graph, while the binding is dropped when the view is destroyed.
 */
package se.belleto.calritix.feature.tradliv

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.core.ui.extensions.showSnackbar
import se.belleto.calritix.feature.tradliv.databinding.FragmentTradlivBinding
import se.belleto.calritix.feature.tradliv.viewmodel.TradLivAction
import se.belleto.calritix.feature.tradliv.viewmodel.TradLivEffect
import se.belleto.calritix.feature.tradliv.viewmodel.TradLivViewModel
import se.belleto.calritix.savingsinvestments.ui.model.TradLivTab
import se.belleto.calritix.ui.utils.OakText

class TradLivFragment : Fragment(R.layout.fragment_tradliv) {

    /**
     * Scoped to the navigation graph, so destinations inside that graph get the same instance and
     * it outlives this fragment's view.
     */
    private val viewModel: TradLivViewModel by navGraphViewModels(R.id.nav_graph_tradliv)

    private val navArgs by navArgs<TradLivFragmentArgs>()

    private var binding: FragmentTradlivBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val newBinding = FragmentTradlivBinding.bind(view)

        newBinding.toolbar.setUpToolbar(
            navigationTitle = OakText(navArgs.title),
            navigationListener = {
                findNavController().navigateUp()
            }
        )

        newBinding.viewPager.adapter = TradLivViewPagerAdapter(this)
        // Swiping is turned off, so the user changes pages only by tapping tabs.
        newBinding.viewPager.isUserInputEnabled = false

        newBinding.topTabLayout.tabMode = TabLayout.MODE_FIXED
        TabLayoutMediator(newBinding.topTabLayout, newBinding.viewPager) { tab, position ->
            tab.text = when (TradLivTab.values()[position]) {
                TradLivTab.HOLDINGS -> {
                    getString(R.string.tab_holdings)
                }
                TradLivTab.SHADOW_FUND -> {
                    getString(R.string.tab_shadow_funds)
                }
            }
        }.attach()

        newBinding.viewPager.setCurrentItem(TradLivTab.HOLDINGS.ordinal)

        // Runs on every view creation, including a return from the back stack, so details are
        // requested again each time.
        viewModel.dispatch(TradLivAction.FetchDetails(navArgs.isin))

        // State and effects are collected for as long as the view lives
        viewLifecycleOwner.lifecycleScope.launch {
            // Separate child coroutines keep either collector from blocking the other, and both
            // are cancelled with the view lifecycle scope.
            launch { collectState(newBinding) }
            launch { collectEffect() }
        }

        binding = newBinding
    }

    /**
     * Declared Nothing because this collection never returns normally and ends only by
     * cancellation.
     */
    private suspend fun collectState(binding: FragmentTradlivBinding): Nothing {
        viewModel.state.collect { state ->
            binding.loadingIndicator.isVisible = state.isLoading
            binding.topTabLayout.isVisible = state.tabs.isNotEmpty()
        }
    }

    private suspend fun collectEffect(): Nothing {
        viewModel.effects.collect { effect ->
            when (effect) {
                is TradLivEffect.ShowToast -> {
                    // requireView holds here because this collector stops with the view lifecycle
                    // scope.
                    requireView().showSnackbar(
                        message = OakText(effect.message)
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so clearing this stops it from keeping destroyed
        // views reachable.
        binding = null
    }
}
