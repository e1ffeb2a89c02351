/*
 * Shows one instrument's price alerts and equity analysis alerts in a single RecyclerView built
 * from four Groupie sections. The view model is built from the navigation arguments. Tab changes,
 * confirmed deletions and the "alert added" fragment result are all passed to it. In
 * onViewCreated, one coroutine on the view lifecycle collects effects in a child job and state in
 * itself. AlertsBottomSheetStateCollector renders each state into the internal sections. The
 * sections are lazy, so `viewModel::onEquityAlertSubscriptionCheckChanged` is bound only when
 * onViewCreated first adds them to the adapter.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.PriceAlert
import se.belleto.calritix.feature.savingsinvestments.databinding.AlertsBottomSheetWithRecylerviewBinding
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.AlertsBottomSheetErrorSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.EquityAnalysisSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.PriceAlertsSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AlertBottomSheetViewModel
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class AlertsBottomSheetFragment : OakBottomSheetDialogFragment(), NetworkErrorDialogHost {

    private val viewModel: AlertBottomSheetViewModel by viewModels { AlertBottomSheetViewModel.Factory(args) }
    private val headerSection = Section()
    /**
     * Internal so the state collector can switch it between info, error and empty for the selected
     * tab.
     */
    internal val errorSection = AlertsBottomSheetErrorSection()
    /**
     * Internal for the state collector. Delete goes through a confirmation dialog, add opens the
     * add sheet, and both "my pages" and "extra services" open the same alert settings.
     */
    internal val priceAlertsSection by lazy {
        PriceAlertsSection(
            onDelete = ::confirmDeleteAlert,
            onAdd = ::onAddAlert,
            onShowAll = { navigateToRoute(NavigationRoutes.PriceAlertsRoute(instrument = args.instrumentId)) },
            onMyPages = { openAlertSettings() },
            onExtraServices = { openAlertSettings() }
        )
    }
    /**
     * The first argument receives the subscription switch changes, the second opens the
     * notification settings; the last opens the full equity alerts route.
     */
    internal val equityAnalysisSection by lazy { EquityAnalysisSection(viewModel::onEquityAlertSubscriptionCheckChanged, { openAlertSettings() }) { navigateToRoute(NavigationRoutes.EquityPriceAlertsRoute) } }
    /**
     * Supplies instrumentId and securityName. It is read lazily, so using it in the viewModel
     * factory above is fine despite the declaration order.
     */
    private val args by navArgs<AlertsBottomSheetFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is dropped here and rebuilt with bind() in onViewCreated, which is the only
        // place it is used.
        return AlertsBottomSheetWithRecylerviewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBehaviorState(3, false)
        // The key must match the one the add alert sheet sends. The result bundle is ignored; the
        // view model is only told that an alert was added.
        setFragmentResultListener("requestKeyPriceAlertAdded") { _, _ -> viewModel.onPriceAlertAdded() }
        val binding = AlertsBottomSheetWithRecylerviewBinding.bind(view)
        // Only real selections reach the view model; unselect and reselect do nothing.
        binding.tabLayout.setupTabs()
        // Adding order is display order, so the error row sits above both alert sections.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(headerSection)
            add(errorSection)
            add(priceAlertsSection)
            add(equityAnalysisSection)
        }
        binding.recyclerView.adapter = adapter
        // Scoped to the view lifecycle so both collections stop with the view. Effects need their
        // own child launch because collectState suspends for as long as the state flow is
        // collected.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectEffect() }
            collectState(binding)
        }
    }

    private fun TabLayout.setupTabs() {
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.onTabSelected(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    /** Asks the customer before [alert] is deleted at the bank. */
    private fun confirmDeleteAlert(alert: PriceAlert) {
        // The view model is called only from the positive button; cancel just dismisses.
        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.alerts_delete_price_alert_title)
            .setMessage(alert.title())
            .setPositiveButton(R.string.generic_delete) { _, _ -> viewModel.onDeleteAlertConfirmed(alert) }
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
    }

    /** Opens the add alert sheet for the instrument; it tells this sheet (`requestKeyPriceAlertAdded`) when one is added. */
    private fun onAddAlert() {
        // The bundle keys must match the destination's argument names. The instrument and security
        // name are passed through unchanged from this sheet's own args.
        findNavController().navigate(
            R.id.toAddAlertBottomSheetFragment,
            bundleOf("instrumentId" to args.instrumentId, "securityName" to args.securityName)
        )
    }

    private suspend fun collectEffect() {
        viewModel.effectFlow.collect(AlertsBottomSheetEffectCollector(this))
    }

    private suspend fun collectState(binding: AlertsBottomSheetWithRecylerviewBinding) {
        // Each emitted state rebuilds the visible sections through the collector, using this
        // binding for the progress indicator.
        viewModel.stateFlow.collect(AlertsBottomSheetStateCollector(binding, this))
    }
}
