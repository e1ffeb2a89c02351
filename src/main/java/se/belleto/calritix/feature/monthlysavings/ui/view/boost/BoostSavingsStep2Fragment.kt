/*
 * Runs the second boost-savings screen. It passes the navigation arguments to a view model shared
 * across the monthly savings graph, then turns chip taps and typed amounts into SetBoostAmount
 * actions. Chips and the text field stay in step through resetAmountInput, which clears focus
 * before writing a chip amount, so the text watcher does not treat that write as typing. Two
 * coroutines tied to the view lifecycle show the loading flag from state and carry out navigation
 * effects. Cancel and Continue only dispatch actions, and any resulting navigation arrives as an
 * effect.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.databinding.BoostSavingsStep2FragmentBinding
import se.belleto.calritix.feature.monthlysavings.ui.view.parseAmount
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction
import se.belleto.calritix.ui.utils.setHelperText

class BoostSavingsStep2Fragment : Fragment(R.layout.boost_savings_step_2_fragment) {

    private val args: BoostSavingsStep2FragmentArgs by navArgs()

    // Shared with the other steps through the monthly savings navigation graph
    private val viewModel: BoostSavingsStep2ViewModel by navGraphViewModels(
        R.id.monthlySavings2NavGraphId,
        factoryProducer = { BoostSavingsStep2ViewModel.Factory }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the step data from the navigation arguments to the view model before any state is
        // read in this method.
        viewModel.dispatch(BoostSavingsStep2Action.SetStep2Data(args.stepData))

        with(BoostSavingsStep2FragmentBinding.bind(view)) {
            setupToolbarAction(
                title = toOakTextOrEmpty(R.string.sni_monthly_savings_boost_savings_toolbar_title),
                null
            )

            // Read once, so the helper text and the below-minimum check keep this value even if
            // minAmount in state changes later.
            val minimumAmount = viewModel.state.value.minAmount

            setupInputLayout(minimumAmount)

            chipOne.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val amount = viewModel.state.value.chipOneAmount
                    // Focus is cleared inside this call before the text is set, so the watcher
                    // skips its chip-clearing branch and this chip stays checked.
                    resetAmountInput(amount)
                    // State holds chip amounts as Double, and toInt truncates them, so 499.9 is
                    // sent as 499.
                    viewModel.dispatch(BoostSavingsStep2Action.SetBoostAmount(amount.toInt()))
                }
            }
            chipTwo.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val amount = viewModel.state.value.chipTwoAmount
                    resetAmountInput(amount)
                    viewModel.dispatch(BoostSavingsStep2Action.SetBoostAmount(amount.toInt()))
                }
            }
            chipThree.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val amount = viewModel.state.value.chipThreeAmount
                    resetAmountInput(amount)
                    viewModel.dispatch(BoostSavingsStep2Action.SetBoostAmount(amount.toInt()))
                }
            }

            cancelButton.setButtonClickAction {
                viewModel.dispatch(BoostSavingsStep2Action.Cancel)
            }

            continueButton.setButtonClickAction {
                viewModel.dispatch(BoostSavingsStep2Action.Confirm)
            }

            // Each collector runs in its own child coroutine, so neither blocks the other, and
            // both are cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                launch { collectTransferState() }
                launch { collectTransferEffect() }
            }
        }
    }

    private fun setupInputLayout(
        minimumAmount: Int
    ) {
        with(BoostSavingsStep2FragmentBinding.bind(requireView())) {
            inputLayout.setHelperText(
                helperText = OakText(
                    text = getString(
                        R.string.sni_monthly_savings_boost_savings_distribute_minimum_amount,
                        minimumAmount
                    )
                )
            )

            inputLayout.editText?.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // Not needed
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Not needed
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // A null Editable or a null parse result becomes 0. With a minimum of 100,
                        // typing 50 shows the error, while an empty field shows no error but still
                        // sends 0 while focused.
                        val newAmount = s?.parseAmount() ?: 0

                        // An empty field is never flagged; only non-empty text below the minimum
                        // is.
                        inputLayout.error = if (newAmount < minimumAmount && s.isNullOrEmpty().not()) {
                            getString(R.string.sni_monthly_savings_boost_savings_enter_higher_amount_error)
                        } else {
                            null
                        }

                        // Only user input deselects the preset amount chips
                        if (inputLayout.hasFocus()) {
                            // Unchecking fires the chip listeners with isChecked false, and they
                            // ignore that, so only the typed amount is dispatched.
                            chipGroup.clearCheck()
                            viewModel.dispatch(BoostSavingsStep2Action.SetBoostAmount(newAmount))
                        }
                    }
                }
            )
        }
    }

    private suspend fun BoostSavingsStep2FragmentBinding.collectTransferState() {
        // This collect never ends by itself and runs until the view's lifecycle scope is
        // cancelled.
        viewModel.state.collect { state ->
            loadingIndicator.isVisible = state.isLoading
        }
    }

    private fun BoostSavingsStep2FragmentBinding.resetAmountInput(
        amount: Double
    ) {
        // Must come before setText; otherwise the watcher would see focus, uncheck the chip just
        // chosen and send the amount again.
        inputLayout.editText?.clearFocus()
        inputLayout.editText?.setText(amount.toInt().toString())
        // setText has already run the watcher, which may flag a chip amount below the minimum, so
        // the error is cleared afterwards.
        inputLayout.error = null
    }

    private suspend fun collectTransferEffect() {
        viewModel.effects.collect { effect ->
            when (effect) {
                is BoostSavingsStep2Effect.Navigation -> {
                    // The view model chooses the destination; this screen only follows the
                    // direction it is given.
                    findNavController().navigate(effect.direction)
                }
            }
        }
    }
}
