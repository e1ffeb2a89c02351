/*
 * Shows step one of four in a flow for boosting monthly fund savings. When the view is created it
 * records a start page view in analytics and asks the view model to load one regular fund saving
 * (if a fund id argument is present) or all of them. Two coroutines then run side by side: one
 * redraws the whole screen from each emitted UI state, and the other navigates to step two when
 * the matching effect arrives. Taps never change views directly. Picker taps open an option
 * screen, while checkbox and button taps become actions sent to the view model, and its next state
 * is drawn.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.countKey
import se.belleto.calritix.analytics.adobe.container.flowStartKey
import se.belleto.calritix.analytics.adobe.container.sourceKey
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.analytics.adobe.container.versionKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.analytics.FlowSource
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakErrorMessageItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class BoostSavingsStartFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {

    /**
     * Scoped to the monthlySavings2NavGraphId graph rather than to this fragment, so the view
     * model and its loaded state are shared with other destinations in that graph and outlive this
     * fragment's view.
     */
    private val viewModel by navGraphViewModels<BoostSavingsStartViewModel>(
        R.id.monthlySavings2NavGraphId,
        factoryProducer = { BoostSavingsStartViewModel.Factory }
    )

    private val args by navArgs<BoostSavingsStartFragmentArgs>()
    /**
     * Created once per fragment instance, but attached to the freshly inflated layout every time
     * onViewCreated runs.
     */
    private val scrollViewAdapter = ScrollViewAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val savingsId = args.fundId
        // FlowSource is a shared holder, so the source must be stored here before sourceName() is
        // read for the analytics data below.
        FlowSource.source = args.source

        // Built and tracked on every view creation, so coming back to this screen from the back
        // stack records another start event.
        val page = AdobePage("savings-investments/fund-boost-monthly-savings/start-choose-funds")
        val data = AdobeData()
        data[stepKey] = AdobeValue("choose-funds")
        data[versionKey] = AdobeValue("snp:V1")
        data[sourceKey] = AdobeValue(FlowSource.sourceName())
        data[flowStartKey] = AdobeValue(1)
        data[countKey] = AdobeValue(1)
        page.addFlow(
            AdobeFlow(
                "transaction:savings-investments:fund-boost-monthly-savings",
                data
            ),
            AdobeStep.Start()
        )
        AdobeTracker.track(page)

        // A fund id argument narrows loading to that single saving; null loads every regular fund
        // saving. Like the tracking above, this is dispatched again whenever the view is
        // recreated.
        if (savingsId != null) {
            viewModel.dispatch(BoostSavingsStartAction.GetRegularFundSavingById(savingsId))
        } else {
            viewModel.dispatch(BoostSavingsStartAction.GetRegularFundSavings)
        }

        val binding = FragmentScrollViewWithToolbarBinding.bind(view)

        setupToolbarAction(
            title = R.string.sni_monthly_savings_boost_savings_toolbar_title.toOakTextOrEmpty(),
            action = { activity?.onBackPressed() }
        )

        scrollViewAdapter.attachTo(binding.linearLayoutContent, false)

        // Both collectors are children of the view lifecycle scope, so they stop when the view is
        // destroyed. They need separate launches because collect suspends until cancelled, so a
        // single coroutine would never reach the second collect.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectTransferState(binding) }
            launch { collectTransferEffect() }
        }
    }

    private suspend fun collectTransferState(
        binding: FragmentScrollViewWithToolbarBinding
    ) {
        // Loading shows only the indicator. The list is rebuilt only when loading ends, so the
        // previous items stay in the hidden scroll view in the meantime.
        viewModel.uiState.collect { uiState ->
            val isLoading = uiState.isLoading
            val fundChosenErrors = uiState.errors
            binding.loadingIndicator.isGone = !isLoading
            binding.scrollView.isGone = isLoading

            if (!isLoading) {
                // Only the first network error in the list is shown as a dialog; any other network
                // errors in the same state are not. A dialog is opened only when none is already showing.
                fundChosenErrors.filterIsInstance<BoostSavingsError.NetworkError>().firstOrNull()?.takeIf {
                    // Calling show after the state has been saved would throw
                    // IllegalStateException, so such an error is skipped rather than shown late.
                    !parentFragmentManager.isStateSaved && parentFragmentManager.findFragmentByTag("javaClass") == null
                }?.let {
                    AlertDialogFragment.newInstance(
                        title = null,
                        message = OakText(it.error),
                        positiveButtonText = OakText(R.string.generic_ok),
                    ).show(parentFragmentManager, "javaClass")
                }

                // The full item list is rebuilt from the state on every emission instead of being
                // patched.
                val items = buildList {
                    addAll(
                        listOf(
                            OakSpaceItem(size = OakSpacingSize.DOUBLE),
                            OakPageTitleStepsItem(
                                step = 1,
                                maxStep = 4,
                                titleText = OakText(R.string.sni_monthly_savings_boost_savings_intro_title)
                            ),
                            OakCopyTextItem(
                                text = R.string.sni_monthly_savings_boost_savings_intro_copy.toOakTextOrEmpty()
                            )
                        )
                    )

                    val fundOptions = uiState.fundOptions
                    // The picker and its header appear only when there are at least two fund
                    // options; with zero or one there is nothing to choose between.
                    if (fundOptions.size > 1) {
                        val context = requireContext()

                        val pickerItem = OakPickerItem(
                            title = OakText(
                                context.getString(
                                    R.string.sni_monthly_savings_boost_savings_picker_hint_text,
                                    uiState.selectedFund?.fundAccounts?.size ?: 0
                                )
                            ),
                            subtitleConfig = TextConfig(OakText(uiState.selectedFund?.account?.name.orEmpty())),
                            firstConfig = TextConfig(OakText(uiState.selectedFund?.account?.fullyFormattedNumber.orEmpty())),
                            thirdConfig = TextConfig(
                                OakText(
                                    context.getString(
                                        R.string.generic_amount_sek_format,
                                        uiState.selectedFund?.amount.orEmpty()
                                    )
                                )
                            ),
                            secondConfig = TextConfig(
                                (uiState.selectedFund?.periodicity?.getStringResource()
                                    ?: R.string.empty_label)
                                    .toOakTextOrEmpty()
                            ),
                            onClick = {
                                findNavController().navigate(
                                    BoostSavingsStartFragmentDirections.toAccountOptionFragment(
                                        accountOptions = fundOptions.toTypedArray(),
                                        selectedIndex = uiState.selectedFundIndex
                                    )
                                )
                            }
                        )
                        // The picker hint receives the selected fund's fundAccounts count, or 0
                        // with no selection. For example, three accounts give the value 3. The
                        // click handler captures the options and selected index of this particular
                        // state.
                        addAll(
                            listOf(
                                OakSpaceItem(size = OakSpacingSize.DOUBLE),
                                OakHeaderItem(R.string.sni_monthly_savings_boost_savings_select_savings_header),
                                pickerItem
                            )
                        )
                    }

                    // Each sorted order becomes one checkbox row whose checked mark comes from
                    // order.isSelected(). The listener ignores the new checked value and always
                    // sends RemoveFromOrder for that order, so what the box shows next depends on
                    // the state the view model emits.
                    val choosableFundSavings = uiState.sortedOrders
                        .map { order ->
                            OakSelectionItem(
                                selectionConfig = SelectionConfig(
                                    type = SelectionType.LEFT_CHECKBOX,
                                    isSelected = order.isSelected(),
                                    checkedListener = { _ ->
                                        viewModel.dispatch(
                                            BoostSavingsStartAction.RemoveFromOrder(order)
                                        )
                                    },
                                ),
                                firstLineConfig = MaxTextConfig.create(OakText(order.name)),
                                contentDescription = null
                            )
                        }
                        .toList()

                    // With no orders, the whole section is left out, including its header and any
                    // error message.
                    if (choosableFundSavings.isNotEmpty()) {
                        addAll(
                            buildList {
                                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                                add(OakHeaderItem(R.string.sni_monthly_savings_boost_savings_choose_funds))
                                addAll(choosableFundSavings)
                                // A fund-choice error takes priority. If both it and a
                                // NoEditPermission error are present, only the choose-funds
                                // message is shown, and the permission message appears only when
                                // no fund-choice error exists.
                                if (uiState.hasFundChoiceError() || fundChosenErrors.any { it is BoostSavingsError.NoEditPermission }) {
                                    add(
                                        OakErrorMessageItem(
                                            textConfig = OakErrorMessageItem.TextConfig(
                                                text = if (uiState.hasFundChoiceError()) {
                                                    R.string.sni_monthly_savings_boost_savings_choose_funds_error.toOakTextOrEmpty()
                                                } else {
                                                    R.string.sni_monthly_savings_boost_savings_permission_error.toOakTextOrEmpty()
                                                }
                                            ),
                                            paddingConfig = OakErrorMessageItem.PaddingConfig()
                                        )
                                    )
                                }
                            }
                        )
                    }

                    // The buttons are always added. Continue only dispatches ContinuePressed, and
                    // any move to step two arrives through the effect collector below.
                    addAll(
                        listOf(
                            OakSpaceItem(size = OakSpacingSize.DOUBLE),
                            OakButtonsItem(
                                combination = Combination.TEXT_PRIMARY,
                                primaryButton = ButtonConfig(
                                    text = OakText(R.string.generic_continue),
                                    onClick = { viewModel.dispatch(BoostSavingsStartAction.ContinuePressed) }
                                ),
                                secondaryButton = ButtonConfig(
                                    text = OakText(R.string.generic_cancel),
                                    onClick = { activity?.onBackPressed() }
                                )
                            )
                        )
                    )
                }

                // The list is handed over whole, and the adapter is left to render it into the
                // attached layout.
                scrollViewAdapter.update(items)
            }
        }
    }

    private suspend fun collectTransferEffect() {
        // Only NavigateToStep2 is acted on. Any other effect type is received and dropped.
        viewModel.effects.collect { effect ->
            if (effect is BoostSavingsStartEffect.NavigateToStep2) {
                findNavController().navigate(
                    BoostSavingsStartFragmentDirections.toStep2Fragment(effect.boostStepData)
                )
            }
        }
    }
}
