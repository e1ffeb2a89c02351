/*
 * Hosts the fund switch screen. In onCreate it seeds a view model, shared across the
 * fund_trade_nav graph, from the navigation arguments. In onViewCreated it builds a
 * FundSwitchAdapter whose callbacks send user input back to that view model. Two coroutines on the
 * view lifecycle turn each state into list content through updateFundContent, and each completed
 * order into a confirmation dialog through showOrderRegistered. The binding exists only from the
 * end of onViewCreated until onDestroyView, and the reference fund section is filled once from the
 * state as it stands when the view is created.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateToAction
import se.belleto.calritix.core.ui.extensions.navigateToDestination
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.fundTrade.analytics.FundTradePageName
import se.belleto.calritix.feature.fundTrade.analytics.trackPage
import se.belleto.calritix.feature.fundTrade.extentions.toAllocationType
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.extentions.toSellOrder
import se.belleto.calritix.feature.fundTrade.ui.adapter.FundSwitchAdapter
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationAllocationNavArg
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationNavArgs
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.SwitchFundViewModel
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.showErrorDialog
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import kotlin.math.round

class FundSwitchFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment,
    FieldErrorFocusHandler {

    /**
     * Held only while the view exists and nulled in onDestroyView, so the fragment keeps no
     * references to destroyed views; every use therefore goes through a safe call.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val navArgs by navArgs<AccountPickerFragmentArgs>()
    /**
     * Scoped to the fund_trade_nav back stack entry, so other destinations in that graph share
     * this instance and its state; it is internal because the extension functions in this package
     * read it.
     */
    internal val viewModel: SwitchFundViewModel by navGraphViewModels(R.id.fund_trade_nav)

    /**
     * Registered in a property initializer because activity result launchers must be registered
     * before the fragment reaches the started state.
     */
    private val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        FundSwitchResultHandler(this)
    )

    override fun setProgressVisible(visible: Boolean) {
        // Does nothing while binding is null, and that includes any call made during onViewCreated
        // before its final assignment.
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun showError(
        viewState: ManagedViewState.Error,
        genericSection: Section,
        parentFragmentManager: FragmentManager
    ) = showErrorDialog(viewState, parentFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, before any view exists, so the first state the view
        // collects already holds the fund from the navigation arguments.
        with(navArgs) {
            viewModel.setFundData(fundUiData)
            viewModel.setFundIdAndName(fundUiData?.id(), fundUiData?.name().orEmpty())
            val productType = fundUiData?.productType()
            // A missing product type leaves the value already in the state instead of overwriting
            // it.
            if (productType != null) {
                viewModel.mutableState.update { it.copy(productType = productType) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    internal fun onRemoveFund() {
        viewModel.removeFund()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val newBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        newBinding.toolbar.setupToolbar(
            title = OakText(R.string.fund_trade_switch_fund),
            navigationClickListener = BackClickListener(this, 5)
        )

        val adapter = FundSwitchAdapter(
            context = requireContext(),
            unitCallback = viewModel::setAmountUnit,
            amountChangedCallback = viewModel::setAmount,
            fundInfoClick = { position ->
                with(viewModel.state.value) {
                    val orderType = OrderType.SWITCH
                    val fundProductType =
                        fundId
                    // Converts each share fraction to a whole percent for the fund information
                    // screen; for example, a share of 0.333 gives round(33.3) = 33.0.
                    val allocationData = distributions.map {
                        FundInformationAllocationNavArg(
                            it.entry.fundCode().orEmpty(),
                            it.entry.name().orEmpty(),
                            round(it.share * 100)
                        )
                    }
                    navigateToDestination(
                        R.id.toFundInformationFragment,
                        FundInformationFragment.createArguments(
                            position,
                            FundInformationNavArgs(
                                fundProductType,
                                fundProductType,
                                orderType,
                                FundInformationAllocationNavArg(this.fundCode, this.fundName, this.toAllocationType()),
                                allocationData
                            )
                        )

                    )
                }
            },
            navigateToPickFunds = {
                navigateToAction(ActionOnlyNavDirections(R.id.toFundSearch))
            },
            onApproveClick = {
                val result = viewModel.mutableState.let {
                    // Only the first sell order is checked, and having no sell order at all counts
                    // as an invalid share.
                    val sellOrder = it.value.toSellOrder().sellOrders.firstOrNull()
                    val isShareValid = sellOrder != null && sellOrder.amount > 0.0
                    val isFundSelected = it.value.addedFunds.isEmpty()

                    // Despite its name, error is true when the order may be submitted, which needs
                    // a positive amount and a non-empty addedFunds list; for example, an amount of
                    // 500 with no added funds gives false.
                    val error = isShareValid && !isFundSelected

                    // hasError is the inverse of that result, so the amount field is flagged
                    // whenever submission is refused, even when only the fund list is empty.
                    val amountData = it.value.amountData.copy(hasError = !error)

                    // The error message is set only when the fund list is empty and is cleared
                    // otherwise; the new state reaches the screen through the state collector
                    // below.
                    it.update { state ->
                        state.copy(
                            amountData = amountData,
                            errorMessageRes = if (isFundSelected) R.string.fund_trade_add_funds_error else null
                        )
                    }

                    error
                }

                if (result) {
                    // Tracking uses the state as it is at approval, before the order is submitted.
                    trackPage(FundTradePageName.SWITCH_ORDER, viewModel.state.value)
                    viewModel.submitOrder()
                } else {
                    showErrorFor(this, null)
                }
            },
            onCancelClick = {
                findNavController().popBackStack()
            },
            onSeePreliminaryTax = viewModel::showPreliminaryTax
        )

        newBinding.recyclerView.adapter = adapter

        // Tied to the view's lifecycle, not the fragment's. collectLatest cancels an unfinished
        // render when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.state.collectLatest { state ->
                    state.updateFundContent(this@FundSwitchFragment, adapter)
                }
            }
            launch {
                // Each emitted value is a SwitchUiState that supplies the numbers and funds for
                // the registered order dialog.
                viewModel.orderCompleted.collectLatest { state ->
                    state.showOrderRegistered(this@FundSwitchFragment)
                }
            }
        }

        bindViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        viewModel.events.observe(viewLifecycleOwner, FundSwitchHandler(this, 1))

        // Read once here; later state changes do not refresh the reference fund section, because
        // updateFundContent never touches it.
        val fundName = viewModel.state.value.fundName
        val amount = getString(
            R.string.generic_amount_sek_format,
            viewModel.state.value.amountText
        )

        adapter.referenceFundSection.update(
            listOf(
                OakSpaceItem(
                    size = OakSpacingSize.DEFAULT
                ),
                OakHeaderItem(
                    text = OakText(R.string.fund_trade_switch_amount_title)
                ),
                OakListItem(
                    title = MaxTextConfig.create(fundName.toOakText()),
                    value = MaxValueConfig.create(amount.toOakText())
                ),
                OakExplanationCopyItem(
                    text = OakText(R.string.fund_trade_switch_from_explanation)
                ),
                OakSpaceItem(
                    size = OakSpacingSize.DEFAULT
                )
            ),
            true
        )

        // Assigned last, after the toolbar, adapter, collectors and observers are all wired.
        binding = newBinding
    }
}
