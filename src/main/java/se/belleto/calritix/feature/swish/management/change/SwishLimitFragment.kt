/*
 * Runs the screen for changing one Swish amount limit, and the limit's type comes from the
 * navigation arguments. The fragment lays out its texts by limit type and sends every click,
 * picker answer and signing result to SwishLimitViewModel as a SwishLimitAction. It draws each
 * state from stateFlow into the amount and date fields. Each effect from effectFlow goes to
 * handleSwishLimitEffect. The binding exists only from onViewCreated to onDestroyView, and both
 * collectors check for it before touching views.
 */
package se.belleto.calritix.feature.swish.management.change

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.swish.databinding.FragmentSwishLimitBinding
import se.belleto.calritix.feature.swish.management.SwishAmountLimitFragmentComponent
import se.belleto.calritix.feature.swish.management.change.limit.LimitType
import se.belleto.calritix.feature.swish.management.change.limit.toLimitType
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitAction
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitErrorField
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitViewModel
import se.belleto.calritix.feature.swish.utils.ExternalNavigationAlertFragment
import se.belleto.calritix.feature.swish.utils.ExternalNavigationType
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter
import se.belleto.calritix.ui.utils.clearError

class SwishLimitFragment : Fragment(R.layout.fragment_swish_limit), SwishAmountLimitFragmentComponent,
    ExternalNavigationAlertFragment, NetworkErrorDialogHost {

    private val navArgs by navArgs<SwishLimitFragmentArgs>()
    /**
     * Read lazily, so the navigation arguments are only touched on first use. The same name picks
     * the view model's factory input, the feedback screen name and the layout texts.
     */
    val limitTypeName: String? by lazy {
        navArgs.limitTypeName
    }

    /**
     * The view model belongs to this fragment and gets the limit type name through its factory
     * when first created.
     */
    val viewModel by viewModels<SwishLimitViewModel> { SwishLimitViewModel.Factory(limitTypeName) }

    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, which the Activity Result API requires. The effect handler launches BankID signing
     * through this launcher, and the result code is sent as OnSigningInitiated.
     */
    private val resultLauncher = registerForActivityResult(StartActivityForResult()) {
        viewModel.onAction(SwishLimitAction.OnSigningInitiated(it.resultCode))
    }

    /**
     * Its result code is sent as HandleSigningResult rather than OnSigningInitiated.
     */
    private val secondaryResultLauncher = registerForActivityResult(StartActivityForResult()) {
        viewModel.onAction(SwishLimitAction.HandleSigningResult(it.resultCode))
    }

    var binding: FragmentSwishLimitBinding? = null

    override fun getAnalyticsScreenName(): String = "PAYMENTS_AND_TRANSFERS_SWISH"

    /**
     * Each limit type maps to its own feedback screen name. A name that matches no LimitType
     * constant makes valueOf throw.
     */
    override fun getFeedbackScreenName(): String = when (LimitType.valueOf(limitTypeName ?: "")) {
        LimitType.ROLLING_7 -> "CES_PTR_complete_swish_weekly_limit_feedback"
        LimitType.TEMPORARY -> "CES_PTR_complete_swish_temporary_limit_feedback"
        LimitType.DAILY_P2P -> "CES_PTR_complete_swish_private_limit_feedback"
        LimitType.DAILY_P2B -> "CES_PTR_complete_swish_corporate_limit_feedback"
        LimitType.ROLLING_30 -> "CES_PTR_complete_swish_youth_limit_feedback"
    }

    override fun getResultLauncher() = resultLauncher

    override fun getSecondaryResultLauncher() = secondaryResultLauncher

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to a local first so that the setup below works with a non-null binding. It is
        // stored in the field before the collectors start.
        val binding = FragmentSwishLimitBinding.bind(view)

        // The toolbar starts with an empty title, and the branch below sets the real title. Back
        // forwards to the activity's back dispatcher.
        binding.toolbar.setupToolbar(OakText()) { requireActivity().onBackPressedDispatcher.onBackPressed() }
        this.binding = binding

        when (limitTypeName.toLimitType()) {
            LimitType.ROLLING_7 -> {
                binding.toolbar.title = getString(R.string.ptr_swish_amount_limit_heading)
                binding.amountLimitInfoTextview.setText(R.string.ptr_swish_weekly_limit_top_info_text)
                binding.amountLimitInputDropdown.setHint(R.string.swish_rolling_days_text)
            }
            LimitType.DAILY_P2P -> {
                binding.toolbar.title = getString(R.string.ptr_swish_amount_limit_heading)
                binding.amountLimitInfoTextview.setText(R.string.ptr_swish_private_limit_text)
                binding.amountLimitInputDropdown.setHint(R.string.ptr_swish_private_limit_title)
            }
            LimitType.DAILY_P2B -> {
                binding.toolbar.title = getString(R.string.swish_amount_limit_title)
                binding.amountLimitInfoTextview.setText(R.string.ptr_swish_corporate_limit_text)
                binding.amountLimitInputDropdown.setHint(R.string.ptr_swish_corporate_limit_title)
            }
            // This is the only branch that changes visibility, so the other types keep whatever
            // the layout sets for the date field and the delete button.
            LimitType.TEMPORARY -> {
                binding.toolbar.title = getString(R.string.ptr_swish_temporary_increase_title)
                binding.amountLimitInfoTextview.setText(R.string.ptr_swish_temporary_limit_info_message)
                binding.amountLimitInputDropdown.setHint(R.string.generic_amount)
                // Only a temporary limit has a last day and can be removed.
                binding.limitDateLayout.visibility = View.VISIBLE
                binding.amountLimitDeleteButton.visibility = View.VISIBLE
            }
            LimitType.ROLLING_30 -> {
                binding.toolbar.title = getString(R.string.swish_amount_limit_title)
                binding.amountLimitInfoTextview.setText(R.string.ptr_swish_30_day_limit_text)
                binding.amountLimitInputDropdown.setHint(R.string.ptr_swish_30_day_limit_title)
            }
        }

        // Started after the binding field is set, so the first state or effect that arrives finds
        // views to draw into.
        observeStateChange()
        observeSideEffects()

        binding.amountLimitInputDropdown.setEndIconOnClickListener(null)

        // A tap on the dropdown text only reports the click, and the view model decides whether to
        // open the picker.
        binding.amountLimitInputDropdown.editText?.setOnClickListener {
            viewModel.onAction(SwishLimitAction.PickerDropdownClicked)
        }
        binding.amountLimitSaveButton.setOnClickListener {
            viewModel.onAction(SwishLimitAction.SaveButtonClicked)
        }
        binding.amountLimitDeleteButton.setOnClickListener {
            viewModel.onAction(SwishLimitAction.DeleteButtonClicked)
        }

        // Tapping the card and tapping its button send the same action through one shared lambda.
        binding.fraudActionCard.setCardClickListener { cardActionListener() }
        binding.fraudActionCard.setCardButtonClickListener { cardActionListener() }
        binding.limitDateEditText.setOnClickListener {
            viewModel.onAction(SwishLimitAction.CalendarPickerClicked)
        }

        // The picked amount arrives as a Long under the bundle key. If the key is missing, getLong
        // gives 0, and that 0 is still sent to the view model.
        setFragmentResultListener(LIMIT_PICKER_REQUEST_KEY) { _, bundle ->
            val amount = bundle.getLong(BUNDLE_KEY_LIMIT_PICKER_AMOUNT)
            viewModel.onAction(SwishLimitAction.PickerAmountSelected(amount))
        }

        registerResultListener(this)
    }

    private fun observeStateChange() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector is tied to the view's lifecycle and stops when the view is destroyed.
            // collectLatest drops an unfinished redraw when a newer state arrives.
            viewModel.stateFlow.collectLatest { state ->
                val binding = binding ?: return@collectLatest
                // A null amount sets null text, which clears the field.
                binding.amountLimitInputDropdown.editText?.setText(state.amount?.let { formatAmount(it) })
                binding.limitDateEditText.setText(state.validityDate)
                // Only the field named in the state gets an error, and a null error message is
                // shown as empty text. Without an error field (answered, or kept) both fields' errors go.
                when (state.errorField) {
                    SwishLimitErrorField.AMOUNT_FIELD ->
                        showError(binding.amountLimitInputDropdown, state.errorMessage.orEmpty())
                    SwishLimitErrorField.DATE_FIELD ->
                        showError(binding.limitDateLayout, state.errorMessage.orEmpty())
                    null -> {
                        binding.amountLimitInputDropdown.clearError()
                        binding.limitDateLayout.clearError()
                    }
                }
            }
        }
    }

    private fun observeSideEffects() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handler for an earlier effect if a new effect arrives
            // while that handler is still suspended.
            viewModel.effectFlow.collectLatest { effect ->
                handleSwishLimitEffect(effect)
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before the super call, so any collector still running sees null and skips
        // drawing.
        binding = null
        super.onDestroyView()
    }

    override fun handleNavigation(type: ExternalNavigationType) {
        // Only OpenBrowser leads to an action. Every other navigation type is ignored.
        when (type) {
            is ExternalNavigationType.OpenBrowser -> {
                viewModel.onAction(SwishLimitAction.ExternalLinkContinueClicked)
            }
            else -> Unit
        }
    }

    private val cardActionListener: () -> Unit = {
        viewModel.onAction(SwishLimitAction.FraudActionCardClicked)
    }

    /** The network error dialog's cancel sends the cancel action, its retry the retry action. */
    override fun onNetworkErrorDialogCancel() {
        viewModel.onAction(SwishLimitAction.NetworkErrorDialogCancelButtonClicked)
    }

    override fun onNetworkErrorDialogRetry() {
        viewModel.onAction(SwishLimitAction.NetworkErrorRetryButtonClicked)
    }

    override fun onExtraAmountLimitChanged() {
        // The result is set before popping, so the destination below receives the flag when it
        // comes back to the front.
        parentFragmentManager.setFragmentResult(
            "AmountLimitChangeRequest",
            bundleOf(
                "ExtraAmountLimitChange" to true
            )
        )
        findNavController().popBackStack()
    }

    private companion object {
        private fun showError(limitLayout: TextInputLayout, error: String) {
            // The plain error string is wrapped as OakText and resolved with the layout's context,
            // then shown through the error adapter.
            TextInputLayoutOakErrorViewAdapter(limitLayout).setErrorText(OakText(error).resolve(limitLayout.context))
        }
    }
}

/** The request key and the bundle key under which the amount picker answers the amount picked. */
const val LIMIT_PICKER_REQUEST_KEY = "LimitPickerRequestKey"
const val BUNDLE_KEY_LIMIT_PICKER_AMOUNT = "amount"
