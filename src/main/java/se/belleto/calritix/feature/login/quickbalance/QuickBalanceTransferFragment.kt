/*
 * Shows a quick transfer form for either refilling or spontaneous saving, chosen by a fragment
 * argument, and renders it from the UiState flow of a QuickBalanceViewModel shared with the host
 * activity. onViewCreated binds the layout and starts collecting state for as long as the view
 * exists. Each Activated state redraws the expiry card, then either the amount entry area or a
 * disabled card with a login button, and then any error or confirmation. The user either picks a
 * preset amount chip or types an amount, and the transfer button sends the action type, the typed
 * text and the selected product name to initiateQuickTransfer.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.SettingsActivityNavigation
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.loginNavigation
import se.belleto.calritix.core.navigation.mainNavigation
import se.belleto.calritix.core.navigation.startActivityNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.login.databinding.FragmentQuickBalanceTransferBinding
import se.belleto.calritix.feature.login.quickbalance.analytics.ProductValue
import se.belleto.calritix.lib.quickbalance.QuickBalanceViewModel
import se.belleto.calritix.lib.quickbalance.UiState
import se.belleto.calritix.lib.quickbalance.model.QuickBalanceActionType
import se.belleto.calritix.lib.quickbalance.model.Status
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.clearErrorOnTextChange
import se.belleto.calritix.ui.utils.setButtonClickAction

class QuickBalanceTransferFragment : Fragment(R.layout.fragment_quick_balance_transfer) {

    /**
     * Scoped to the activity, so this fragment and anything else in the same activity see one
     * ViewModel instance and its state outlives a recreated fragment view.
     */
    private val viewModel: QuickBalanceViewModel by activityViewModels { QuickBalanceViewModel.Factory }

    /**
     * Non-null only between onViewCreated and onDestroyView; the collector uses the binding passed
     * to it rather than this field.
     */
    private var binding: FragmentQuickBalanceTransferBinding? = null

    /**
     * Product name sent with every transfer; starts as CUSTOM_VALUE and is reset to it whenever
     * the typed text stops matching the checked chip.
     */
    private var selectedProduct: ProductValue = ProductValue.CUSTOM_VALUE

    /**
     * Remembers, by identity, which EditText already carries the text-change listeners, so each
     * new view gets them exactly once.
     */
    private var textListenersView: View? = null

    /**
     * Used both ways: checking a chip writes its amount into the field, and typing compares the
     * field against the checked chip's amount. For example, checking amount_500 writes "500", and
     * then typing "5000" no longer matches, so the check is cleared.
     */
    private val amountsByChipId = mapOf(
        R.id.amount_100 to "100",
        R.id.amount_200 to "200",
        R.id.amount_400 to "400",
        R.id.amount_500 to "500",
        R.id.amount_1000 to "1000",
        R.id.amount_2000 to "2000",
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentQuickBalanceTransferBinding.bind(view)
        // Launched in the view lifecycle scope, so collection stops when the view is destroyed and
        // restarts with a fresh binding when it is recreated.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.uiState.collectUiState(this@QuickBalanceTransferFragment, binding) }
        this.binding = binding
    }

    override fun onResume() {
        super.onResume()
        // Asks the root to be measured and laid out again each time the fragment resumes.
        binding?.root?.requestLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both references lets the old views be released; a null textListenersView makes
        // the next view's EditText get its listeners again.
        binding = null
        textListenersView = null
    }

    /**
     * The fragment is passed in for its context, which the local error text needs, and for its
     * childFragmentManager, which the remote error dialog needs.
     */
    private suspend fun StateFlow<UiState>.collectUiState(fragment: Fragment, binding: FragmentQuickBalanceTransferBinding) {
        collectLatest { uiState ->
            with(binding) {
                val chipGroup = chipGroup
                val textInput = textInput
                val editText = editText
                val quickTransferArea = quickTransferArea
                val status = uiState.status
                // Only an Activated status is rendered; any other status leaves the views as they
                // were.
                if (status is Status.Activated) {
                    // The action type decides whether the refill data or the savings data drives
                    // the form.
                    val quickTransferData = when (this@QuickBalanceTransferFragment.actionType()) {
                        QuickBalanceActionType.REFILL -> status.refillData()
                        QuickBalanceActionType.SPONTANEOUS_SAVINGS -> status.savingsData()
                    }

                    val actionType = this@QuickBalanceTransferFragment.actionType()
                    val expiryDate = status.expiry().date()
                    val onClick = this@QuickBalanceTransferFragment::navigateToLoggedInSettings
                    // The expiry card is shown only for refills that have an expiry date; its
                    // button leads to the login flow toward settings.
                    if (actionType == QuickBalanceActionType.REFILL && expiryDate != null) {
                        with(expirationCard) {
                            isVisible = true
                            setTitleText(OakText(R.string.quick_balance_expiring_title_text))
                            setContentText(OakText(expiryDate))
                            // Text-change listeners are added only once for each EditText, because
                            // listeners added with addTextChangedListener stack
                            // rather than replace. The editor-action, chip and click listeners
                            // below are set, not added, so each new state replaces them.
                            setButtonText(OakText(R.string.quick_balance_expiring_button_text))
                            setCardButtonClickListener { onClick() }
                        }
                    }

                    // An enabled transfer shows the amount form; otherwise the form is hidden and
                    // the disabled card asks the user to log in and select an account.
                    if (quickTransferData.isEnabled()) {
                        val actionType = this@QuickBalanceTransferFragment.actionType()
                        val onTransferClicked = viewModel::initiateQuickTransfer

                        quickTransferArea.isVisible = true
                        disabledCard.isGone = true
                        with(editText) {
                            // A reference comparison, so a re-emitted state for the same view
                            // skips this block, while a recreated view's new EditText enters it.
                            if (textListenersView !== editText) {
                                textListenersView = editText
                                clearErrorOnTextChange(textInput)
                                // Typing an amount of its own unselects the preset amount chip.
                                addTextChangedListener(onTextChanged = { text, _, _, _ ->
                                    val checkedAmount = amountsByChipId[chipGroup.checkedChipId]
                                    if (checkedAmount != null && checkedAmount != text?.toString()) {
                                        chipGroup.clearCheck()
                                        selectedProduct = ProductValue.CUSTOM_VALUE
                                    }
                                })
                            }
                            // Pressing Done submits by clicking the transfer button. Returning
                            // false leaves the event unconsumed, so the editor's default handling
                            // for the action still runs.
                            setOnEditorActionListener { _, actionId, _ ->
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    editText.clearFocus()
                                    transferButton.performClick()
                                }
                                false
                            }
                        }

                        // Selecting a preset amount chip fills in its amount.
                        chipGroup.setOnCheckedStateChangeListener { _, checkedIds ->
                            val amount = amountsByChipId[checkedIds.firstOrNull()]
                            // Unchecking every chip gives an empty list, so the amount is null and
                            // the field keeps its text. Writing a chip's amount matches the
                            // checked chip, so the text listener leaves the check in place.
                            if (amount != null) {
                                editText.setText(amount)
                                // Puts the cursor after the inserted amount, for example at
                                // position 4 for "1000".
                                editText.setSelection(amount.length)
                            }
                        }

                        with(transferButton) {
                            // The label changes with the action type; if the button has no
                            // context, the text is set to null.
                            text = context?.getString(
                                when (actionType) {
                                    QuickBalanceActionType.REFILL -> R.string.quick_balance_quick_transfer_refill_button
                                    QuickBalanceActionType.SPONTANEOUS_SAVINGS -> R.string.quick_balance_quick_transfer_save_button
                                }
                            )
                            setButtonClickAction {
                                // The amount is read when the button is clicked, and a null text
                                // is sent as an empty string; no check is made here before the
                                // call.
                                onTransferClicked(actionType, editText.text?.toString().orEmpty(), selectedProduct.name)
                            }
                        }
                        // An error takes precedence over a confirmation, so the field is cleared
                        // only when no error is present.
                        if (quickTransferData.errorMessages() != null) {
                            // A local error shows only the first field error under the input; a
                            // remote error shows only the first general error in a dialog.
                            when (quickTransferData.errorMessages()!!) {
                                is LocalErrorMessages -> {
                                    val context = fragment.context
                                    val localErrorMessages = quickTransferData.errorMessages() as LocalErrorMessages
                                    val localFieldError = localErrorMessages.fields?.firstOrNull()
                                    // Needs the fragment to be attached so it has a context, and
                                    // needs at least one field error; otherwise nothing is shown.
                                    if (context != null && localFieldError != null) {
                                        textInput.error = context.getString(localFieldError.messageId())
                                    }
                                }
                                is RemoteErrorMessages -> {
                                    val remoteErrorMessages = quickTransferData.errorMessages() as RemoteErrorMessages
                                    val remoteGeneralError = remoteErrorMessages.generalErrors()?.firstOrNull()
                                    if (remoteGeneralError != null) {
                                        AlertDialogFragment
                                            .create(
                                                title = OakText(remoteGeneralError.title()),
                                                message = OakText(remoteGeneralError.body()),
                                                positiveButtonText = OakText(R.string.generic_ok)
                                            )
                                            .show(fragment.childFragmentManager, "javaClass")
                                    }
                                }
                            }
                            // Asks the view model to clear the message and error once they have
                            // been shown.
                            viewModel.clearConfirmationMessageAndError()
                        } else if (quickTransferData.confirmationMessage() != null) {
                            // Setting empty text fires the text listener first: if a chip such as
                            // "500" is checked, "" differs from it, so the check is cleared and
                            // selectedProduct returns to CUSTOM_VALUE. The clearCheck on the next
                            // line then covers the case where no chip was checked.
                            editText.setText("")
                            chipGroup.clearCheck()
                        }
                    } else {
                        val actionType = this@QuickBalanceTransferFragment.actionType()
                        val onLoginClicked = this@QuickBalanceTransferFragment::navigateToLoggedInSettings
                        // Hides the amount form and shows the disabled card instead.
                        quickTransferArea.isGone = true
                        with(disabledCard) {
                            isVisible = true
                            val titleText = when (actionType) {
                                QuickBalanceActionType.REFILL -> OakText(R.string.quick_balance_topup_not_enabled)
                                QuickBalanceActionType.SPONTANEOUS_SAVINGS -> OakText(R.string.quick_balance_save_not_enabled)
                            }
                            setTitleText(titleText)
                            setContentText(OakText(R.string.quick_balance_login_to_select_account_text))
                            setButtonText(OakText(R.string.quick_balance_login_button_select_account_text))
                            setCardButtonClickListener { onLoginClicked() }
                        }
                    }
                }
            }
        }
    }

    /**
     * With no argument set, the fragment falls back to REFILL. valueOf throws
     * IllegalArgumentException for any name that is not an enum constant.
     */
    private fun actionType() = (arguments?.getString(ARG_QUICK_TRANSFER_TYPE) ?: QuickBalanceActionType.REFILL.name)
            .let {
                QuickBalanceActionType.valueOf(it)
            }

    // Opens the start page, which after a slim login continues to the settings screen.
    private fun navigateToLoggedInSettings() {
        val activity = requireActivity()
        // The screen reached after login is chosen in order: the main navigation if the new
        // navigation is on, otherwise the redesigned settings activity if its flag is on,
        // otherwise the customer profile or the plain settings, depending on the app config.
        val fallbackIntent = if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            mainNavigation(activity)

        } else if (featureFlags.isEnabled("sb-1458_RedesignedSettings")) {
            SettingsActivityNavigation.intentFor(activity, false)

        } else {
            if (AppConfigStore.get().isCustomerProfile()) {
                CustomerProfileNavigation.intentFor(activity)

            } else {
                SettingsNavigation.intentFor(activity)
            }
        }
        // Builds the slim login screen with a settings icon and title; on success it continues to
        // the intent chosen above.
        val loginScreenIntent = loginNavigation(
            context = activity,
            slimLoginInformation = SlimLoginInformation(
                icon = R.drawable.oak_ic_settings,
                title = R.string.quick_balance_slim_login_settings_text
            ),
            successIntent = fallbackIntent
        )
        // The login intent travels as an extra of the start activity intent under a custom action,
        // and the new-navigation setting is passed on to startActivityNavigation.
        val intent = startActivityNavigation(activity, NavigationConfigs.ShowNewNavigation.isEnabled())
            .setAction("se.belleto.calritix.oldstartpage.actionLaunchViaStartActivity")
            .putExtra("se.belleto.calritix.oldstartpage.extraStartActivityIntent", loginScreenIntent)
        startActivity(intent)
    }

    companion object {

        /**
         * Stores the enum's name so that actionType() can turn it back into the enum with valueOf.
         */
        fun newInstance(actionType: QuickBalanceActionType): QuickBalanceTransferFragment {
            return QuickBalanceTransferFragment().apply {
                arguments = bundleOf(ARG_QUICK_TRANSFER_TYPE to actionType.name)
            }
        }

        /**
         * The bundle key shared by newInstance, which writes it, and actionType(), which reads it.
         */
        private const val ARG_QUICK_TRANSFER_TYPE = "quickTransferType"
    }

}
