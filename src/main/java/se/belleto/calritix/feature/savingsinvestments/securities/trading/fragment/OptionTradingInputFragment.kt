/*
 * Runs the option order's input screen from the "tradingArgs" argument and
 * OptionTradingInputViewModel. Each state fills the input view (name, bid and ask prices, chosen
 * account, loading and the continue button) and shows any error in a dialog. The account row opens
 * the account selection screen, whose result comes back under REQUEST_KEY_ACCOUNT into the view
 * model. Continue passes the typed input to the view model, whose ToApproval effect navigates to
 * the approval screen with the trading args and the bank's approval data.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionTradingInputEffect
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionTradingInputViewModel
import se.belleto.calritix.savingsinvestments.extensions.initToolbar
import se.belleto.calritix.savingsinvestments.model.OptionTransactionType

/**
 * The option order's input (argument "tradingArgs"): the option with the bank's prices, the account (its row opens
 * [OptionAccountSelectionFragment]), quantity, price and last day; "Fortsätt" has the bank check the order, which goes
 * on to [OptionOrderApprovalFragment] or shows the bank's refusal.
 */
class OptionTradingInputFragment : Fragment(R.layout.fragment_option_trading_input) {

    private val navArgs: OptionTradingInputFragmentArgs by navArgs()

    private val viewModel: OptionTradingInputViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tradingArgs = navArgs.tradingArgs
        // The title is chosen by transaction type: issuing or closing a covered call.
        initToolbar(
            view.findViewById<Toolbar>(R.id.toolbar),
            getString(
                when (tradingArgs.optionTransactionType) {
                    OptionTransactionType.ISSUE_COVERED_CALL -> R.string.trading_input_screen_title_issue
                    OptionTransactionType.CLOSE_COVERED_CALL -> R.string.trading_input_screen_title_close
                }
            )
        )
        val inputView = view.findViewById<OptionOrderInputView>(R.id.optionOrderInputView)
        val loading = view.findViewById<View>(R.id.loadingIndicator)
        inputView.setOrderInputCallbacks(
            OptionOrderInputCallbacks(
                onAccountClicked = {
                    viewModel.state.value.accountData?.let {
                        // Navigates only when account data is loaded; before that, the tap does
                        // nothing.
                        findNavController().navigate(OptionTradingInputFragmentDirections.ToOptionAccountSelectionFragment(it))
                    }
                },
                onQuantityClicked = {},
                onPriceClicked = {},
                onContinueClicked = viewModel::onContinue,
                onDisclaimerLinkClicked = {},
                onFeeLinkClicked = {}
            )
        )
        // A result without an account makes fromBundle return null and is ignored.
        setFragmentResultListener(OptionsTradingRequestKeys.REQUEST_KEY_ACCOUNT) { _, result ->
            OptionAccountSelectionResult.fromBundle(result)?.let { viewModel.onAccountSelected(it.account) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.state.collect { state ->
                    loading.isVisible = state.loading
                    val binding = inputView.binding
                    // Until the info is loaded, the name falls back to the argument's security
                    // name.
                    binding.optionName.text = state.info?.name ?: tradingArgs.securityName
                    // The prices line stays null until info arrives; a missing bid, ask or
                    // currency becomes an empty string in it.
                    binding.optionPrices.text = state.info?.let {
                        getString(R.string.option_trading_input_prices, it.bidPrice.orEmpty(), it.askPrice.orEmpty(), it.currency.orEmpty())
                    }
                    val account = state.accountData?.selectedAccount
                    binding.accountName.text = account?.firstLine ?: getString(R.string.option_trading_input_no_account)
                    // The detail lines are the account's second line and its value, each dropped
                    // when null (the value also when empty), joined by newlines.
                    binding.accountDetails.text = listOfNotNull(account?.secondLine, account?.value?.takeIf { it.isNotEmpty() })
                        .joinToString("\n")
                    // Continue needs a chosen account and no request running.
                    binding.continueButton.isEnabled = account != null && !state.loading
                    // onErrorShown is told before the dialog is built, and a dialog opens for each
                    // state that still carries an error.
                    state.error?.let { message ->
                        viewModel.onErrorShown()
                        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                            .setTitle(R.string.option_trading_refused_title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                }
            }
            // Effects are collected on the view's lifecycle; ToApproval passes the trading args
            // and approval data on to the approval screen.
            launch {
                viewModel.effects.collect { effect ->
                    when (effect) {
                        is OptionTradingInputEffect.ToApproval -> findNavController().navigate(
                            OptionTradingInputFragmentDirections.ToOptionApprovalFragment(tradingArgs, effect.approvalData)
                        )
                    }
                }
            }
        }
    }
}
