/*
 * Shows the mortgage offering landing screen. The shared view model's state flow becomes list
 * content through OfferingStateCollector, and its effect flow becomes navigation through
 * OfferingEffectCollector, both only while the view is at least STARTED. User input goes the other
 * way: the adapter's three row callbacks and the toolbar back button send OfferingAction values.
 * Data is fetched on every resume and on reload. The binding exists only between onViewCreated and
 * onDestroyView, so each later use is a null-safe call.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.configure
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.mortgageoffering.analytics.OfferingPageAnalytics
import se.belleto.calritix.feature.mortgageoffering.view.MortgageOfferingAdapter
import se.belleto.calritix.feature.mortgageoffering.view.OfferingAction
import se.belleto.calritix.feature.mortgageoffering.view.OfferingViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.setupManagedFragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.utils.OakText
import tracking.trackPageView

class LandingFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {

    private var binding: FragmentScrollViewWithToolbarBinding? = null
    /**
     * Scoped to the offering navigation graph, so screens in that graph share one instance. The
     * delegate is lazy and resolves on first use.
     */
    private val viewModel by navGraphViewModels<OfferingViewModel>(R.id.nav_graph_offering)

    /**
     * The lambdas read viewModel only when a row is tapped, so building the adapter as a field
     * does not resolve the view model early.
     */
    private val adapter =
        MortgageOfferingAdapter(
            {
                viewModel.onAction(OfferingAction.GoToAlreadyHaveMortgage)
            },
            {
                viewModel.onAction(OfferingAction.GoToMortgageInAnotherBank)
            },
            {
                viewModel.onAction(OfferingAction.GoToBuyingNewAccommodation)
            }
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentScrollViewWithToolbarBinding.bind(view).apply {
            adapter.attachTo(linearLayoutContent, false)
        }
        binding?.toolbar?.apply {
            setupWithTitle(OakText(R.string.landing_page_mortgage_title)) {
                viewModel.onAction(OfferingAction.GoBack)
            }
            configure()
        }
        setupManagedFragment(this, viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts with new collectors
            // when it starts again. The two child launches let state and effects be collected at
            // the same time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect(OfferingStateCollector(adapter)) }
                launch { viewModel.effect.collect(OfferingEffectCollector(this@LandingFragment)) }
            }
        }

        binding?.let { binding ->
            binding.scrollView.applyWindowInsets()
        }

        // Null only on first creation, so a recreated fragment does not track the page view again.
        if (savedInstanceState == null) {
            // A missing map entry falls back to the class's fully qualified name and is logged.
            val pageName = OfferingPageAnalytics.pageNames[LandingFragment::class]
                ?: LandingFragment::class.java.name.also {
                    LogService.log(
                        OfferingPageAnalytics::class.java.name,
                        "screen does not have a pageName in map: $it"
                    )
                }
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                trackPageView(pageName, AdobeTracker)
                // Returning here stops the older Analytics call from also firing, so each page
                // view goes to one tracker.
                return
            }
            Analytics.trackPageView(pageName)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a sub-screen refreshes the data.
        viewModel.onAction(OfferingAction.FetchData)
    }

    override fun reload() = viewModel.onAction(OfferingAction.FetchData)

    /**
     * The two views are toggled inversely: true shows the indicator and removes the content from
     * layout.
     */
    override fun showLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.linearLayoutContent?.isGone = isLoading
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed views; onViewCreated binds again.
        binding = null
        super.onDestroyView()
    }
}
