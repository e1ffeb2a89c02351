/*
 * Shows the details of one fund monthly saving in a scroll view with a toolbar. onCreate asks the
 * view model to load the saving named in the navigation arguments. onViewCreated binds the layout,
 * sets the toolbar, logs the page view, attaches the adapter and collects the view model's state.
 * Each state goes to MonthlySavingsFundSavingsDetailsStateHandler, which fills the adapter
 * sections and calls back into this fragment for navigation, the navigation arguments and the
 * boost setting. The binding is held only between view creation and view destruction.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.monthlysavings.ui.adapter.FundSavingsDetailsAdapter
import se.belleto.calritix.lib.accessibility.scrollviewadapter.manageRecyclerView
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.ui.showLockedAccessRightDialog
import tracking.trackPageView

class MonthlySavingsFundSavingsDetailsFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {
    /**
     * Safe calls make this a no-op while no view is bound: before onViewCreated stores the binding
     * and after onDestroyView clears it.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    var binding: FragmentScrollViewWithToolbarBinding? = null
    val navArgs: MonthlySavingsDetailsFragmentArgs by navArgs()

    val viewModel: MonthlySavingsFundSavingDetailsViewModel by viewModels()

    /**
     * Read once, when the fragment object is constructed. The state handler uses this value for
     * the boost button and the confirmations, while the toolbar title below reads the config again
     * at each view creation.
     */
    val boostEnabled = AppConfigStore.current().regularSavingsBoostEnabled()

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentScrollViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(
            (if (AppConfigStore.current().regularSavingsBoostEnabled()) {
                R.string.regular_investments_title
            } else {
                R.string.sni_monthly_savings_active_savings
            }).toOakText()
        ) { navigate(NavigationDestination.Back) }

        // The flag selects the newer page-view tracker or the legacy state tracking; both record
        // the same page name.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            trackPageView("savings-investments/holding/monthly-savings-account", AdobeTracker)
        } else {
            Analytics.trackState("savings-investments/holding/monthly-savings-account")
        }

        val adapter = FundSavingsDetailsAdapter()
        adapter.attachTo(binding.linearLayoutContent, false)
        this.manageRecyclerView(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        // Collection runs on the view lifecycle (a view drawn again after the change of the saving
        // must not add a second collector, which would confirm a pause or stop twice), and
        // collectLatest drops a render still in progress when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { uiState ->
                MonthlySavingsFundSavingsDetailsStateHandler(adapter, this@MonthlySavingsFundSavingsDetailsFragment).handle(uiState)
            }
        }
        // Stored last, so setProgressVisible only reaches the views once the toolbar, the adapter
        // and the state collection are set up.
        this.binding = binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load starts only when the arguments carry saving data with a non-null savingId.
        // Otherwise no fetch is made here, and the screen renders whatever state the view model
        // begins with.
        navArgs.regularSavingData?.let { init ->
            val savingId = init.savingId
            if (savingId != null) {
                viewModel.getFundSaving(init.accountId, savingId)
            }
        }
    }

    /**
     * Shows the locked access right dialog with the saving's access flags; its grant action
     * navigates to the grant flow and passes the whole saving data.
     */
    fun showAccessRightDialog(data: FundSavingData) {
        val context = requireContext()
        context.showLockedAccessRightDialog(
            haveAccessRight = data.hasAccessRight,
            missingAccessRights = data.missingAccessRight,
            onGrantAccessRight = {
                navigate(
                    NavigationDestination.GrantAccessRights(data)
                )
            }
        )
    }

    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    companion object
}
