/*
 * Shows the first step of opening a fixed-rate account: a binding period picker, a source account
 * picker, an amount field and a continue button. The view model is scoped to the open-fixed-rate
 * navigation graph and feeds the screen through two LiveData observers and a selection flow.
 * Picker choices come back as fragment results under two string keys. The binding field is set in
 * onViewCreated before any listener is attached and cleared in onDestroyView, and helper classes
 * read it from outside.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.common.setupAmountInput
import se.belleto.calritix.feature.accountmanager.databinding.FragmentOpenFixedRateAccountBinding
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setupFullAccessibilityDelegate
import se.belleto.calritix.ui.utils.OakText

internal class OpenFixedRateAccountFragment : Fragment(R.layout.fragment_open_fixed_rate_account), ManagedFragment {

    /**
     * productName may be null, and the step title then falls back to a prefilled name resource.
     */
    private val args by navArgs<OpenFixedRateAccountFragmentArgs>()

    /**
     * Public and nullable because SelectedAccountCollector reads it. It is null before
     * onViewCreated and after onDestroyView, so every reader must null-check it.
     */
    var binding: FragmentOpenFixedRateAccountBinding? = null

    /**
     * navGraphViewModels shares one instance among all destinations of this graph and keeps it
     * while the graph stays on the back stack.
     */
    val viewModel by navGraphViewModels<OpenFixedRateAccountViewModel>(
        navGraphId = R.id.nav_graph_open_fixed_rate_account
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentOpenFixedRateAccountBinding.bind(view).apply {
            toolbar.setupToolbar(
                title = OakText(R.string.ptr_open_account),
                onNavigationClick = { OpenFixedRateAccountClickListener(this@OpenFixedRateAccountFragment, 2).onClick(toolbar) }
            )
            scrollView.applyWindowInsets()
        }

        // Tied to the view's lifecycle; system back runs the same close path as the toolbar
        // icon.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(enabled = true) {
                override fun handleOnBackPressed() {
                    // Back presses skip the click listener and call navigateBack directly.
                    navigateBack()
                }
            }
        )

        binding?.apply {
            // The header string is a format pattern filled with the product name. With productName
            // null, the prefilled account name resource fills it instead.
            stepTitle.setText(
                text = String.format(
                    getString(R.string.ptr_open_new_fixed_rate_account_step1_header),
                    args.productName ?: getString(R.string.ptr_prefilled_fixed_rate_account_name)
                )
            )
        }

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again on the next onViewCreated.
        viewModel.failures.observe(viewLifecycleOwner, OpenFixedRateAccountObserver(this, 0))
        viewModel.bankAccounts.observe(viewLifecycleOwner, OpenFixedRateAccountObserver(this, 1))
        // The pickers show what is chosen, as it is chosen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedAccountFlow.collect(SelectedAccountCollector(this@OpenFixedRateAccountFragment))
        }

        // Runs only while binding is set, which is always true right after bind above.
        binding?.let { binding ->
            setupFullAccessibilityDelegate(binding.amountLayout, FormatterConfigs())
            binding.bindingPeriodPicker.setOnClickListener(OpenFixedRateAccountClickListener(this, 0))
            binding.fromAccountPicker.setOnClickListener(OpenFixedRateAccountClickListener(this, 1))
            // The focus listener gets the binding and index 0. The text watcher gets only the
            // amount field.
            binding.amountText.setupAmountInput(AmountFocusChangeListener(binding, 0))
            binding.amountText.addTextChangedListener(AmountTextWatcher(binding.amountText))
            binding.continueButton.setOnClickListener(OpenFixedRateAccountClickListener(this, 3))
        }

        // The listener fires only for a result set under this exact request key, so the sending
        // screen must use the same string.
        setFragmentResultListener(
            "extraSelectedPeriod", SelectionResultListener(this, 0)
        )

        setFragmentResultListener(
            "extraSelectedAccount", SelectionResultListener(this, 1)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Set to null after super so the collector and the other helpers see null rather than
        // views from the destroyed hierarchy.
        binding = null
    }

    override fun setLoadingVisible(show: Boolean) {
        binding?.apply {
            // loadingIndicator is nullable, so nothing happens when it is absent.
            loadingIndicator?.visibility = when {
                show -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    override fun navigateBack() {
        // Tells the view model before leaving, while this fragment is still on the back stack.
        viewModel.onCloseClicked()

        // Pops back to savingsOverviewFragment and keeps it (inclusive false). If that destination
        // is not on the back stack, nothing is popped.
        findNavController().popBackStack(R.id.savingsOverviewFragment, false)
    }

    override fun onRetry() {
        // Asks the view model to load again after a failure.
        viewModel.reload()
    }
}
