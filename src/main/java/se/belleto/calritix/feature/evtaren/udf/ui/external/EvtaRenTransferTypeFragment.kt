/*
 * Lets a user pick what to move into an account (funds, money or both), choose funds, enter an
 * amount and confirm the transfer. On view creation it seeds the view model from the navigation
 * arguments and wires every widget to send one action. It then runs two coroutines on the view
 * lifecycle, one rendering each state and one handling one-off effects such as navigation and the
 * feedback screen. The binding exists only between onViewCreated and onDestroyView. When a state
 * carries a transfer response, a confirmation dialog is shown, and confirming it sends
 * CreateExternalTransfer back to the view model.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.evtaren.databinding.FragmentEvtaRenTransferTypeBinding
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.closeAccountDetailsMessage
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.sellOfFundsMessage
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The screen is driven by view-model actions and states; the fragment only renders state and turns
 * clicks and effects into actions or navigation.
 */
class EvtaRenTransferTypeFragment : Fragment(R.layout.fragment_transfer_holdings_transfer_type) {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no views while it
     * has none; the state collector reaches views only through binding?.
     */
    private var binding: FragmentEvtaRenTransferTypeBinding? = null

    private val args by navArgs<EvtaRenTransferTypeFragmentArgs>()

    /**
     * Both adapters are fragment fields, so they outlive a destroyed view and are attached to the
     * new RecyclerViews each time onViewCreated runs; fundsAdapter shows fundItems and sellAdapter
     * shows isinItems.
     */
    private val fundsAdapter = GroupAdapter<GroupieViewHolder>()
    private val sellAdapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Scoped to the nav_graph_transfer_holdings back stack entry, so destinations in that graph
     * that request this type get the same instance and its state survives navigating to the fund
     * search and back.
     */
    private val viewModel by navGraphViewModels<EvtaRenTransferTypeViewModel>(R.id.nav_graph_transfer_holdings) {
        ViewModelFactory()
    }
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; the empty callback means the feedback result is ignored.
     */
    private val feedbackLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sent on every view creation, before any listener or collector is set up, so the first
        // rendered state already reflects the navigation arguments.
        viewModel.onAction(
            EvtaRenTransferTypeAction.SetTransferDetails(
                categoryCode = args.categoryCode,
                transferValue = args.transferValue,
                transferType = args.transferType,
                accountType = args.accountType,
                isinCodes = args.isinCodes,
                accountId = args.accountId
            )
        )

        val binding = FragmentEvtaRenTransferTypeBinding.bind(view)
        this.binding = binding

        with(binding) {
            toolbar.setupToolbar(
                title = OakText(R.string.transfer_holdings_overview_toolbar_title),
                onNavigationClick = {
                    NavHostFragment.findNavController(this@EvtaRenTransferTypeFragment).navigateUp()
                }
            )

            chosenFundsRecyclerView.adapter = fundsAdapter
            chosenFundsToSellRecyclerView.adapter = sellAdapter

            // Only the first checked id counts; with no chip checked, checkedIds is empty,
            // firstOrNull gives null, and the type falls back to CASH, as does any other id.
            transferSelectionChipGroup.setOnCheckedStateChangeListener { _, checkedIds ->
                val transferType = when (checkedIds.firstOrNull()) {
                    R.id.funds -> TransferType.FUNDS
                    R.id.funds_and_money -> TransferType.MIXED
                    else -> TransferType.CASH
                }
                viewModel.onAction(EvtaRenTransferTypeAction.SetTransferType(transferType))
            }

            addFundChip.setOnClickListener {
                viewModel.onAction(EvtaRenTransferTypeAction.OpenAddFunds)
            }

            // Sends the whole current text on every change, leaving parsing to the view model; if
            // the layout has no EditText, no listener is attached.
            inputLayout.editText?.doOnTextChanged { text, _, _, _ ->
                viewModel.onAction(EvtaRenTransferTypeAction.UpdateAmount(text?.toString()))
            }

            // The same link opens an explanation for GIA accounts but the fund search for every
            // other account type, matching the add-fund chip.
            linkCantFindFund.setOakLinkClickListener {
                if (args.accountType == AccountType.GIA) {
                    viewModel.onAction(EvtaRenTransferTypeAction.OpenLearnMoreFunds)
                } else {
                    viewModel.onAction(EvtaRenTransferTypeAction.OpenAddFunds)
                }
            }

            // When the flag is off, the close-account views keep whatever visibility the layout
            // gives them.
            if (featureFlags.isEnabled("spi_transfer_holdings_close_account")) {
                closeAccountHeader.visibility = View.VISIBLE
                closeAccountRadioGroup.visibility = View.VISIBLE
                closeAccountExplanationDetail.visibility = View.VISIBLE
            }

            // Yes and No each send their own value, so the view model always holds the last button
            // tapped.
            radioButtonYes.setOnClickListener {
                viewModel.onAction(EvtaRenTransferTypeAction.SetCloseAccount(true))
            }

            radioButtonNo.setOnClickListener {
                viewModel.onAction(EvtaRenTransferTypeAction.SetCloseAccount(false))
            }

            approveButton.setOnClickListener {
                viewModel.onAction(EvtaRenTransferTypeAction.OnApproveClicked)
            }

            cancelButton.setOnClickListener {
                NavHostFragment.findNavController(this@EvtaRenTransferTypeFragment).navigateUp()
            }

            // Each collect suspends for as long as its flow runs, so the two collectors run in
            // separate child coroutines; both are cancelled with the view lifecycle scope when the
            // view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                launch { collectTransferState() }
                launch { collectTransferEffect() }
            }
        }
    }

    /**
     * Dropping the binding here pairs with the binding?. checks in the state collector.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Every emission re-renders the whole screen from the state, so each visibility and text below
     * is set anew rather than toggled.
     */
    private suspend fun collectTransferState() {
        viewModel.state.collect { state ->
            // The view may already be destroyed when a state arrives
            binding?.apply {
                // The loading indicator and the scroll view are mutually exclusive.
                loadingIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE
                scrollView.visibility = if (state.isLoading) View.GONE else View.VISIBLE

                // On a validation error the scroll view jumps to the top, where noFundsError sits,
                // so the message is in view.
                noFundsError.visibility = if (state.validationError.hasError) View.VISIBLE else View.GONE
                if (state.validationError.hasError) {
                    scrollView.smoothScrollTo(0, 0)
                }

                // The error text is set only when a resource id exists; turning isErrorEnabled off
                // for a null id clears any earlier error from the input.
                state.validationError.messageRes?.let {
                    inputLayout.error = inputLayout.rootView.context.getString(it)
                }
                inputLayout.isErrorEnabled = state.validationError.messageRes != null

                // Example for ISK: FUNDS shows the fund section and hides the amount, MIXED shows
                // both, and CASH hides funds but shows the amount; GIA hides the type chips and
                // the amount entirely, and NONE leaves all these views as they are.
                when(state.accountType) {
                    AccountType.GIA -> {
                        val funds = state.transferType != TransferType.CASH

                        pageTitleSteps.setText(R.string.transfer_holdings_transfer_search_funds_toolbar_title)

                        whatToTransferHeader.visibility = View.GONE
                        transferSelectionChipGroup.visibility = View.GONE

                        addTheFundsHeader.isVisible = funds
                        addTheFundsDetail.isVisible = funds
                        addFundChip.isVisible = funds
                        linkCantFindFund.isVisible = funds
                        linkCantFindFund.setText(R.string.transfer_holdings_transfer_type_which_funds)

                        howMuchMoneyHeader.visibility = View.GONE
                        inputLayout.visibility = View.GONE
                    }
                    AccountType.ISK -> {
                        val funds = state.transferType != TransferType.CASH
                        val amount = state.transferType == TransferType.MIXED || state.transferType == TransferType.CASH

                        pageTitleSteps.setText(R.string.transfer_holdings_transfer_type_step_title)
                        whatToTransferHeader.visibility = View.VISIBLE

                        addTheFundsHeader.isVisible = funds
                        addTheFundsDetail.isVisible = funds
                        addFundChip.isVisible = funds
                        linkCantFindFund.isVisible = funds
                        linkCantFindFund.setText(R.string.transfer_holdings_transfer_type_cant_find_fund)

                        howMuchMoneyHeader.isVisible = amount
                        inputLayout.isVisible = amount
                    }
                    AccountType.NONE -> {
                        // No-op
                    }
                }

                val funds = state.fundItems
                val isinCodes = state.isinItems
                // The chosen-fund and funds-to-sell lists stay in state when CASH is picked but
                // are hidden, so switching back to a fund type shows them again.
                val includesFunds = state.transferType != TransferType.CASH

                chosenFundsHeader.isVisible = funds.isNotEmpty() && includesFunds
                // The count text is set even while the header is hidden; for three funds it
                // formats 3 into the amount string, and for an empty list it passes null.
                chosenFundsHeader.setActionText(
                    if (funds.isNotEmpty()) {
                        getString(R.string.transfer_holdings_transfer_type_amount_variable, funds.size)
                    } else {
                        null
                    }
                )
                chosenFundsRecyclerView.isVisible = funds.isNotEmpty() && includesFunds

                // The whole item list is rebuilt from state on every emission and handed to the
                // adapter's update, which replaces the previous items.
                fundsAdapter.update(
                    funds.map { fundItem ->
                        val context = requireContext()
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(fundItem.name), null),
                            secondLineConfig = TextConfig(
                                OakText(
                                    context.getString(
                                        R.string.transfer_holdings_transfer_type_selected_fund_isin_variable,
                                        fundItem.isin
                                    )
                                ),
                                null
                            ),
                            thirdLineConfig = when (state.accountType) {
                                // Only ISK items get a third line with the fund's percent; toInt
                                // drops the fractional part, so 33.9 shows as 33.
                                AccountType.ISK -> {
                                    TextConfig(
                                        OakText(
                                            context.getString(
                                                R.string.transfer_holdings_transfer_type_percent_format,
                                                fundItem.percent.toInt().toString()
                                            )
                                        ),
                                        null
                                    )
                                }
                                else -> null
                            },
                            rightDrawableConfig = if (state.accountType == AccountType.GIA) {
                                // For GIA the trailing icon removes the fund directly.
                                DrawableConfig(
                                    R.drawable.oak_ic_trash,
                                    contentDescription = OakText(R.string.transfer_holdings_transfer_type_remove_item_desc),
                                    clickListener = {
                                    viewModel.onAction(EvtaRenTransferTypeAction.RemoveFund(fundItem))
                                })
                            } else {
                                // For any other account type the trailing icon opens a dialog
                                // where the positive button marks the fund for transfer and the
                                // negative button marks it for sale.
                                DrawableConfig(
                                    R.drawable.oak_ic_more_vert,
                                    contentDescription = OakText(R.string.transfer_holdings_transfer_type_options_item_desc),
                                    clickListener = {
                                    AlertDialog.Builder(context)
                                        .setMessage(
                                            context.getString(
                                                R.string.transfer_holdings_transfer_picker_option_description_variable,
                                                fundItem.name
                                            )
                                        )
                                        .setPositiveButton(R.string.transfer_holdings_transfer_picker_option_transfer) { _, _ ->
                                            viewModel.onAction(EvtaRenTransferTypeAction.SetFundToTransfer(fundItem))
                                        }
                                        .setNegativeButton(R.string.transfer_holdings_transfer_picker_option_sell) { _, _ ->
                                            viewModel.onAction(EvtaRenTransferTypeAction.SetFundToSell(fundItem))
                                        }
                                        .show()
                                })
                            }
                        )
                    }
                )

                chosenFundsToSellHeader.isVisible = isinCodes.isNotEmpty() && includesFunds
                // This sets the funds-to-sell header action text from the ISIN count.
                chosenFundsToSellHeader.setActionText(
                    if (isinCodes.isNotEmpty()) {
                        getString(R.string.transfer_holdings_transfer_type_amount_variable, isinCodes.size)
                    } else {
                        null
                    }
                )
                chosenFundsToSellRecyclerView.isVisible = isinCodes.isNotEmpty() && includesFunds

                sellAdapter.update(
                    isinCodes.map { isin ->
                        val context = requireContext()
                        // Each ISIN to sell shows its code with a fixed one-hundred-percent line,
                        // and its trash icon sends RemoveIsin for that code.
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(
                                    context.getString(
                                        R.string.transfer_holdings_transfer_type_selected_fund_isin_variable,
                                        isin
                                    )
                                ),
                                null
                            ),
                            secondLineConfig = TextConfig(
                                OakText(R.string.transfer_holdings_transfer_type_selected_fund_isin_one_hundred_percent),
                                null
                            ),
                            rightDrawableConfig = DrawableConfig(
                                R.drawable.oak_ic_trash,
                                contentDescription = OakText(R.string.transfer_holdings_transfer_type_remove_item_desc),
                                clickListener = {
                                viewModel.onAction(EvtaRenTransferTypeAction.RemoveIsin(isin))
                            })
                        )
                    }
                )

                // The confirmation dialog is built and shown when a state carrying a response is
                // emitted and no such dialog is already shown; an existing one gets the confirm
                // listener attached again.
                val response = state.externalTransferResponse
                // The tag must match the one passed to showNow below, so a dialog that already
                // exists is found instead of stacking a second one.
                val shownDialog = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
                if (response != null && shownDialog != null) {
                    shownDialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                        viewModel.onAction(EvtaRenTransferTypeAction.CreateExternalTransfer)
                    }
                } else if (response != null) {
                    val context = requireContext()
                    val fragmentManager = parentFragmentManager
                    val confirmationDetails = response.confirmationDetails

                    // The subtitle joins up to three lines with newlines after dropping nulls;
                    // three transfers give the multiple-transfer line with 3, one transfer gives
                    // the single line with its fund name, and zero or null transfers give no
                    // transfer line.
                    val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                        title = OakText(R.string.transfer_holdings_transfer_type_confirmation_dialog_title),
                        subtitle = OakText(
                            listOfNotNull(
                                when {
                                    (confirmationDetails.transfers?.size ?: 0) > 1 ->
                                        context.getString(
                                            R.string.transfer_holdings_transfer_type_confirmation_dialog_transfer_multiple_subtitle,
                                            (confirmationDetails.transfers?.size ?: 0).toString()
                                        )
                                    confirmationDetails.transfers?.size == 1 ->
                                        context.getString(
                                            R.string.transfer_holdings_transfer_type_confirmation_dialog_transfer_subtitle,
                                            confirmationDetails.transfers?.firstOrNull()?.fundName
                                        )
                                    else -> null
                                },
                                sellOfFundsMessage(
                                    transfersToSellOfFunds = confirmationDetails.sellTransfers?.size ?: 0,
                                    context = context,
                                    amountPerTransactionWithCurrency = confirmationDetails.sellTransfers?.size ?: 0,
                                    details = confirmationDetails
                                ),
                                if ((confirmationDetails.cashTransfer ?: 0.0) > 0.0) {
                                    context.getString(
                                        R.string.transfer_holdings_transfer_type_confirmation_dialog_transfer_of_money,
                                        confirmationDetails.cashTransfer.formatAmount()
                                    )
                                } else {
                                    null
                                }
                            ).joinToString("\n")
                        ),
                        contentTitle = OakText(
                            context.getString(
                                R.string.transfer_holdings_transfer_type_confirmation_dialog_account_details,
                                confirmationDetails.bankName,
                                confirmationDetails.externalInvestmentAccount,
                                confirmationDetails.investmentAccountName,
                                confirmationDetails.investmentAccount
                            )
                        ),
                        content = OakText(
                            context.closeAccountDetailsMessage(confirmationDetails)
                        )
                    )

                    // Not cancelable, so back presses and taps outside do not dismiss it; the user
                    // has to use its buttons.
                    dialog.isCancelable = false
                    dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                        viewModel.onAction(EvtaRenTransferTypeAction.CreateExternalTransfer)
                    }
                    // showNow commits at once, so the tag lookup on the next state emission
                    // already finds this dialog and takes the listener branch instead of creating
                    // another one.
                    dialog.showNow(fragmentManager, "OAK_CONFIRMATION_DIALOG")
                }
            }
        }
    }

    /**
     * Effects are one-off events that map straight to navigation or to starting another activity.
     */
    private suspend fun collectTransferEffect() {
        viewModel.effects.collect { effect ->
            when (effect) {
                is EvtaRenTransferTypeEffect.ToSearchFundDialog -> {
                    // Opens the fund search destination by action id alone, with no arguments.
                    navigateTo(
                        ActionOnlyNavDirections(
                            R.id.to_evtaRenSearchFundFragment
                        )
                    )
                }
                is EvtaRenTransferTypeEffect.NavigateToOverview -> {
                    navigateTo(
                        directions = EvtaRenTransferTypeFragmentDirections.toEvtaRenOverview()
                    )
                }
                is EvtaRenTransferTypeEffect.NavigateToFeedback -> {
                    // Starts the feedback screen through the launcher registered above, with a
                    // rating of 0 and the screen's own header text.
                    feedbackLauncher.launch(
                        CustomerFeedbackNavigation.createIntent(
                            context = requireActivity(),
                            categoryId = "SAVINGS_AND_INVESTMENTS_TRANSFER_IN",
                            flowTag = "CES_Transfer_In_FNZ",
                            rating = 0,
                            headerLabelText = getString(R.string.transfer_holdings_transfer_type_confirmation_dialog_feedback_text),
                            startedFromWidget = false
                        )
                    )
                }
                is EvtaRenTransferTypeEffect.NavigateBack -> {
                    // Navigates up the same way as the toolbar and cancel button.
                    NavHostFragment.findNavController(this@EvtaRenTransferTypeFragment).navigateUp()
                }
            }
        }
    }
}
