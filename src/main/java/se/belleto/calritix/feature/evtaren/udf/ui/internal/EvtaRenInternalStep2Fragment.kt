/*
 * Drives one step of moving holdings between two investment accounts: it loads the funds of the
 * source account, lets the user pick funds, set shares, enter a cash amount and choose whether to
 * close the account, then confirms the move. The view model is shared across the navigation graph.
 * The fragment turns every user event into a `TransferInternalStep2Action` and sends it to the
 * view model. Two coroutines, tied to the view lifecycle, read the view model's output. The state
 * collector redraws the whole screen on each emission, and the effect collector handles
 * navigation. The confirmation dialog opens once for each new confirmation object, tracked through
 * `shownTransferConfirmation`.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.evtaren.databinding.FragmentEvtaRenInternalStep2Binding
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.MinMaxInputFilter
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.showChangePercentDialog
import se.belleto.calritix.feature.evtaren.udf.ui.internal.model.FundTransferItem
import se.belleto.calritix.feature.evtaren.udf.ui.external.stringExt.formatToStringMasked
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The layout is inflated by the `Fragment` constructor, and `binding` is only bound to it from
 * `onViewCreated` until `onDestroyView`.
 */
class EvtaRenInternalStep2Fragment : Fragment(R.layout.fragment_transfer_holdings_internal_step_2) {

    /**
     * Nullable so the view tree is not held after the view is destroyed. The state collector reads
     * it through `binding?.let`, so an emission that arrives without a view draws nothing.
     */
    private var binding: FragmentEvtaRenInternalStep2Binding? = null
    /**
     * Scoped to the `nav_graph_transfer_holdings` graph, so every destination in that graph gets
     * the same instance, and it outlives this fragment's view. `Factory` is the provider used to
     * create it.
     */
    private val viewModel by navGraphViewModels<EvtaRenInternalStep2ViewModel>(R.id.nav_graph_transfer_holdings) {
        EvtaRenInternalStep2ViewModel.Factory
    }

    /**
     * `accountType` arrives as a string and is turned into the enum with `valueOf`, which throws
     * `IllegalArgumentException` for a name that is not an `AccountType` constant.
     */
    private val navArgs by navArgs<EvtaRenInternalStep2FragmentArgs>()

    private val selectAllSection: Section = Section()
    private val fundsSection: Section = Section()
    private val taxLinkSection: Section = Section()

    /**
     * Built once with its three sections in a fixed order: select-all, funds, tax link. Later
     * renders change only the contents of each section, so rows never change order between
     * sections.
     */
    private val chosenFundsAdapter: GroupAdapter<GroupieViewHolder> =
        GroupAdapter<GroupieViewHolder>().apply {
            update(
                listOf(
                    selectAllSection,
                    fundsSection,
                    taxLinkSection
                )
            )
        }
    /**
     * Kept apart from `chosenFundsAdapter` because the error banner lives in its own
     * `RecyclerView`, whose visibility follows `networkError.hasError`.
     */
    private val errorAdapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Holds the confirmation last shown, compared by identity only. That is why the type is
     * `Any?`: a state emitted again with the same object does not reopen the dialog.
     */
    private var shownTransferConfirmation: Any? = null

    /**
     * Read once when the fragment instance is created, not on each view creation. It picks the
     * page title below.
     */
    private val showChooseFunds = AppConfigStore.getInstance().isChooseFundsTitleEnabled()

    override fun onDestroyView() {
        super.onDestroyView()
        // The collectors run on `viewLifecycleOwner.lifecycleScope`, so they stop here too, and
        // the next `onViewCreated` binds again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sent on every view creation, including a return to this step through the back stack. The
        // details always go before the fund request. The account number is masked before it
        // reaches the view model.
        viewModel.onAction(
            TransferInternalStep2Action.SetTransferDetails(
                fromId = navArgs.fromId,
                toId = navArgs.toId,
                accountNumber = navArgs.accountNumber.formatToStringMasked(),
                accountType = AccountType.valueOf(navArgs.accountType)
            )
        )

        // The retry action on the error banner sends this same request with the same `fromId`.
        viewModel.onAction(TransferInternalStep2Action.GetFundsFromAccountId(fromId = navArgs.fromId))

        binding =
            FragmentEvtaRenInternalStep2Binding.bind(view).apply {
                toolbar.setupToolbar(
                    title = OakText(R.string.transfer_holdings_overview_toolbar_title),
                    onNavigationClick = {
                        findNavController().popBackStack()
                    }
                )

                errorRecyclerView.adapter = errorAdapter
                chosenFundsRecyclerView.adapter = chosenFundsAdapter

                inputLayout.editText?.doOnTextChanged { text, _, _, _ ->
                    if (text.toString().isEmpty()) return@doOnTextChanged viewModel.onAction(
                        TransferInternalStep2Action.SetAmount(
                            amount = 0.0
                        )
                    )

                    viewModel.onAction(
                        TransferInternalStep2Action.SetAmount(
                            amount = text.toString().toDouble()
                        )
                    )

                }

                pageTitleSteps.setText(
                    if (showChooseFunds) {
                        R.string.transfer_holdings_internal_choose_funds
                    } else {
                        R.string.transfer_holdings_transfer_type_step_title
                    }
                )

                // These views are only ever made visible here. When the flag is off, their
                // visibility is whatever the layout declares.
                if (featureFlags.isEnabled("spi_transfer_holdings_close_account")) {
                    closeAccountHeader.setVisibility(View.VISIBLE)
                    closeAccountRadioGroup.setVisibility(View.VISIBLE)
                    closeAccountExplanationDetail.setVisibility(View.VISIBLE)
                }

                InstrumentationCallbacks.q(radioButtonYes) {
                    viewModel.onAction(
                        TransferInternalStep2Action.SetCloseAccount(true)
                    )
                }

                InstrumentationCallbacks.q(radioButtonNo) {
                    viewModel.onAction(
                        TransferInternalStep2Action.SetCloseAccount(false)
                    )
                }

                InstrumentationCallbacks.q(approveButton) {
                    viewModel.onAction(TransferInternalStep2Action.ApproveClick)
                }

                InstrumentationCallbacks.q(cancelButton) {
                    viewModel.onAction(TransferInternalStep2Action.CancelClick)
                }
            }

        // The scope belongs to the view lifecycle, so both child coroutines are cancelled when the
        // view is destroyed and start again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors never complete, so each needs its own coroutine
            launch { collectTransferState() }
            launch { collectTransferEffect() }
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()

    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    /**
     * Maps each effect to navigation. The overview and preliminary-tax effects go through
     * `navigateSafely` with the generated directions, and `NavigateBack` pops the back stack.
     */
    private suspend fun collectTransferEffect() {
        viewModel.effects.collect { effect ->
            when (effect) {
                is TransferInternalStep2Effect.NavigateToOverview -> {
                    navigateSafely(
                        EvtaRenInternalStep2FragmentDirections.toEvtaRenOverview()
                    )
                }
                is TransferInternalStep2Effect.NavigateBack -> {
                    findNavController().popBackStack()
                }
                TransferInternalStep2Effect.ShowPreliminaryTax -> {
                    navigateSafely(
                        EvtaRenInternalStep2FragmentDirections.toEvtaRenPreliminaryTax()
                    )
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its only way out is OK, which pops this step off the back
     * stack. The state collector calls it when the account has nothing left to move.
     */
    fun showNoAssetsDialog() {
        MaterialAlertDialogBuilder(requireContext(), R.style.OakAlertDialogTheme)
            .setMessage(R.string.transfer_holdings_internal_no_assets)
            .setPositiveButton(R.string.generic_ok) { _, _ -> findNavController().popBackStack() }
            .setCancelable(false)
            .show()
    }

    /** A fund's options: change the share of it to move, or take it off the move. */
    private fun showFundOptions(context: Context, item: FundTransferItem, onRemoveFund: () -> Unit) {
        // Choice 0 opens the percent dialog, pre-filled with the share truncated to an integer
        // (33.7 shows "33"). Any other choice removes the fund. The entered text is only sent when
        // it parses to an integer from 1 to 100: "50" sends `ChangePercent(item, 50.0)`, while
        // "0", "150" or "abc" are dropped without a message.
        MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme)
            .setTitle(item.name)
            .setItems(arrayOf(getString(R.string.transfer_holdings_transfer_type_change_percent), getString(R.string.generic_remove))) { _, which ->
                if (which == 0) {
                    showChangePercentDialog(context, item.percent.toInt().toString(), item.name) { percent ->
                        percent.toIntOrNull()?.takeIf { it in 1..100 }?.let {
                            viewModel.onAction(TransferInternalStep2Action.ChangePercent(item, it.toDouble()))
                        }
                    }
                } else {
                    onRemoveFund()
                }
            }
            .show()
    }

    /**
     * Each emission redraws the full screen: visibility, error banner, amount input, the three
     * list sections, the no-assets dialog and the confirmation dialog.
     */
    private suspend fun collectTransferState() {
        viewModel.state.collect { state ->

            binding?.let { binding ->
                binding.loadingIndicator.isVisible = state.isLoading
                // The spinner and the scrollable content are never visible at the same time.
                binding.scrollView.isVisible = state.isLoading.not()

                binding.errorRecyclerView.isVisible = state.networkError.hasError
                if (state.networkError.hasError) {
                    val onRetryClick = {
                        viewModel.onAction(TransferInternalStep2Action.GetFundsFromAccountId(fromId = navArgs.fromId))
                    }

                    // Messages are joined with a blank line between them, so ["A", "B"] shows
                    // "A\n\nB". Tapping the banner requests the funds again.
                    errorAdapter.updateAsync(
                        listOf(
                            OakBannerItem(
                                OakBanner.OakBannerType.ERROR,
                                messageText = OakText(
                                    state.networkError.messages.joinToString(separator = "\n\n")
                                ),
                                onClickListener = { onRetryClick() }
                            )
                        ),
                        null
                    )

                    // Scrolls to the top so the banner just shown is on screen.
                    binding.scrollView.smoothScrollTo(0, 0)
                }

                // The header and the fund list are shown together, and only while there is at
                // least one fund.
                when (state.funds.isNotEmpty()) {
                    true -> {
                        binding.addTheFundsHeader.isVisible = true
                        binding.chosenFundsRecyclerView.isVisible = true
                    }
                    else -> {
                        binding.addTheFundsHeader.isVisible = false
                        binding.chosenFundsRecyclerView.isVisible = false
                    }
                }

                // Shows the banner with the message resource when one is set, and hides it when
                // the resource is null.
                state.noFundsError.messageRes?.let { messageResource ->
                    binding.noFundsError.setMessageText(OakText(messageResource))
                    binding.noFundsError.isVisible = true

                    binding.scrollView.smoothScrollTo(0, 0)
                } ?: run {
                    binding.noFundsError.isVisible = false
                }

                // Both views need an ISK account with at least 1.0 available. For example, 0.5
                // available hides the header and the input.
                binding.howMuchMoneyHeader.isVisible = state.accountType == AccountType.ISK && state.availableAmount >= 1.0
                binding.inputLayout.isVisible = state.accountType == AccountType.ISK && state.availableAmount >= 1.0


                // `toInt` truncates toward zero, so 1234.99 is shown as "1234".
                val amountRounded = state.availableAmount.toInt().toString()

                binding.inputLayout.setHelperText(
                    getString(
                        R.string.transfer_holdings_internal_available_amount,
                        amountRounded
                    )
                )

                // The filter is replaced on every emission and built from the truncated available
                // amount, so it follows the latest state.
                binding.inputLayout.editText?.filters = arrayOf(
                    MinMaxInputFilter(state.availableAmount.toInt())
                )

                // `all` returns true on an empty list, so with no funds the select-all box is
                // checked. The list is hidden in that case.
                val chosenFundsAdapterStates = state.funds.all { it.isChecked }

                val selectAllHeader = OakSelectionItem(
                    firstLineConfig = TextConfig(OakText(R.string.transfer_holdings_internal_select_all_funds), null),
                    selectionConfig = SelectionConfig(
                        type = SelectionType.LEFT_CHECKBOX,
                        isSelected = chosenFundsAdapterStates
                    ),
                    contentDescription = null,
                    onItemClickConfig = OnItemClickConfig(
                        OakText(R.string.transfer_holdings_internal_select_all_funds),
                        onClick = { viewModel.onAction(TransferInternalStep2Action.SelectAllFunds) }
                    )
                )

                // The second argument asks Groupie to detect moves when it diffs the old rows
                // against the new ones.
                selectAllSection.update(
                    listOf(
                        selectAllHeader
                    ),
                    true
                )

                // Each row captures its own fund, so removing, toggling and the options menu act
                // on that item. `requireContext` works here because this collector only runs while
                // the view exists.
                val funds = state.funds.map { item ->
                    val context = requireContext()
                    val onRemoveFund = { viewModel.onAction(TransferInternalStep2Action.RemoveFund(item)) }
                    val onFundClick = { viewModel.onAction(TransferInternalStep2Action.ToggleFund(item)) }

                    OakListItem(
                        leftDrawable = if (item.isChecked) R.drawable.oak_ic_check_box else R.drawable.oak_ic_check_box_outline_blank,
                        firstLineConfig = TextConfig(OakText(item.name), null),
                        secondLineConfig = TextConfig(
                            OakText(
                                context.getString(
                                    R.string.transfer_holdings_internal_preliminary_amount,
                                    item.preliminaryAmount.formatAmount()
                                )
                            ),
                            null
                        ),
                        rightValueConfig = ValueConfig(
                            OakText(
                                context.getString(
                                    R.string.transfer_holdings_internal_percentage_of_fund,
                                    item.percent.toInt().toString()
                                )
                            ),
                            null
                        ),
                        rightDrawableConfig = DrawableConfig(
                            drawableRes = R.drawable.oak_ic_more_vert,
                            clickListener = { showFundOptions(context, item, onRemoveFund) },
                            contentDescription = OakText(R.string.transfer_holdings_transfer_type_options_item_desc)
                        ),
                        onItemClick = { onFundClick() }
                    )
                }

                fundsSection.update(
                    funds,
                    true
                )

                // Without preliminary tax the section is emptied, so the adapter then holds only
                // the select-all and fund rows.
                when (state.showPreliminaryTax) {
                    true -> {
                        taxLinkSection.update(
                            listOf(
                                OakLinkItem(
                                    linkType = OakLink.LinkType.INTERNAL,
                                    text = OakText(R.string.transfer_holdings_internal_show_preliminary_tax),
                                    onClick = { viewModel.onAction(TransferInternalStep2Action.ShowPreliminaryTaxClick) }
                                )
                            ),
                            true
                        )
                    }
                    else -> {
                        taxLinkSection.clear()
                    }
                }

                when {
                    // The dialog waits until loading has ended without a network error, so it
                    // never shows during a fetch or next to the error banner. A GIA account with
                    // no funds always shows it. An ISK account needs both no funds and less than
                    // 1.0 available: an ISK with no funds and 500.0 available still lets the user
                    // move cash.
                    state.accountType == AccountType.GIA && state.funds.isEmpty() && state.isLoading.not() && state.networkError.hasError.not() -> showNoAssetsDialog()
                    state.accountType == AccountType.ISK && state.funds.isEmpty() && !(state.availableAmount >= 1.0) && state.isLoading.not() && state.networkError.hasError.not() -> showNoAssetsDialog()

                    else -> Unit
                }

                // The confirmation dialog is shown when the state carries a new confirmation; a
                // later emission with the same confirmation, or one already showing, is skipped.
                state.transferConfirmation?.let { confirmation ->
                    if (confirmation === shownTransferConfirmation ||
                        parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") != null
                    ) return@let
                    // Recorded before the dialog is built, so emissions that arrive while it is
                    // being shown are skipped by the identity check.
                    shownTransferConfirmation = confirmation
                    val context = requireContext()
                    val onConfirm = { viewModel.onAction(TransferInternalStep2Action.ConfirmTransfer) }

                    // Only the first internal transfer is read. When there is none, the count is 0
                    // and the amount and fund list are null.
                    val internalTransfer = confirmation.internalTransfers.firstOrNull()
                    val transfersCount = internalTransfer?.fundTransfers?.size ?: 0
                    val moneyAmount = internalTransfer?.cashTransfer?.amount
                    val fundTransfers = internalTransfer?.fundTransfers

                    // Three funds give the multiple-fund text with "3", one fund gives the
                    // single-fund text with that fund's name, and zero funds give no subtitle.
                    val transferSubtitle = when {
                        transfersCount > 1 -> context.getString(
                            R.string.transfer_holdings_transfer_type_confirmation_dialog_transfer_multiple_subtitle,
                            transfersCount.toString()
                        )
                        transfersCount == 1 -> context.getString(
                            R.string.transfer_holdings_transfer_type_confirmation_dialog_transfer_subtitle,
                            fundTransfers?.firstOrNull()?.fundName
                        )
                        else -> null
                    }
                    // A null, zero or negative cash amount leaves out the money line.
                    val moneySubtitle = if (moneyAmount != null && moneyAmount > 0.0) {
                        context.getString(
                            R.string.transfer_holdings_transfer_type_confirmation_dialog_transfer_of_money,
                            moneyAmount.formatAmount()
                        )
                    } else {
                        null
                    }

                    // The target account's name and number come from the first internal transfer
                    // and are null when there is none.
                    val transferDetails = context.getString(
                        R.string.transfer_holdings_internal_type_confirmation_dialog_account_details,
                        confirmation.fromInvestmentAccount.name,
                        confirmation.fromInvestmentAccount.formattedAccountNumber,
                        internalTransfer?.toInvestmentAccount?.name,
                        internalTransfer?.toInvestmentAccount?.formattedAccountNumber,
                    )
                    // The close-account line is only filled when the confirmation asks to close
                    // the account. Otherwise an empty text is passed.
                    val closeAccountDetails = (if (confirmation.closeAccount) {
                        context.getString(R.string.transfer_holdings_transfer_type_confirmation_dialog_close_account_details, context.getString(R.string.generic_yes))
                    } else {
                        ""
                    })

                    // `listOfNotNull` drops missing subtitles before joining with a newline, so
                    // with neither a fund line nor a money line the subtitle is empty.
                    val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                        OakText(R.string.transfer_holdings_transfer_type_confirmation_dialog_title),
                        OakText(listOfNotNull(transferSubtitle, moneySubtitle).joinToString("\n")),
                        OakText(transferDetails),
                        OakText(closeAccountDetails),
                        OakText(R.string.transfer_holdings_internal_approve)
                    )
                    // Back and outside taps cannot close it, so the confirm listener's `dismiss`
                    // is the only close path set up here.
                    dialog.isCancelable = false
                    // Sends `ConfirmTransfer` first, then closes the dialog.
                    dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                        onConfirm()
                        dialog.dismiss()
                    }
                    // This tag is the one the guard above looks up, so a dialog already in the
                    // fragment manager, such as one restored after recreation, is not added twice.
                    dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                }
            }
        }
    }
}
