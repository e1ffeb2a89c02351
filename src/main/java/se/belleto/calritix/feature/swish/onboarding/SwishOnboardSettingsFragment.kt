/*
 * Lets the user pick a paying account and an agreement type (send and receive, or receive only)
 * before going on. The view model is built from the sign link in the navigation arguments. It
 * holds the selected account, so the account outlives the view and is shown again whenever the
 * view is bound. The account picker is opened with the current account's id, and it hands its
 * choice back through the "extraSelectedAccount" fragment result. Continue maps the checked radio
 * button to a SwishAgreementType for the view model. The fragment then navigates when the view
 * model sends a navigationEvent. The binding exists only between onViewCreated and onDestroyView,
 * so every use of it is a safe call.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.swish.accessibility.SwishAccessibilityFormatter
import se.belleto.calritix.feature.swish.databinding.FragmentSwishOnboardSettingsBinding
import se.belleto.calritix.feature.swish.model.Account
import se.belleto.calritix.feature.swish.model.SwishAgreementType
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishOnboardSettingsViewModel
import se.belleto.calritix.lib.accessibility.extensions.makeAccessible
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText

class SwishOnboardSettingsFragment :
        Fragment(R.layout.fragment_swish_onboard_settings),
        ManagedFragment,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The factory runs lazily on first access to viewModel, and navArgs is read from the arguments
     * at that moment.
     */
    val viewModel: SwishOnboardSettingsViewModel by viewModels {
        viewModelFactory {
            initializer { SwishOnboardSettingsViewModel(createSavedStateHandle(), navArgs.signLink) }
        }
    }
    private val navArgs by navArgs<SwishOnboardSettingsFragmentArgs>()
    var binding: FragmentSwishOnboardSettingsBinding? = null

    override fun setLoading(loading: Boolean) { binding?.loadingIndicator?.isVisible = loading }

    // The two options are mutually exclusive
    override fun onCheckedChanged(radioButton: CompoundButton, isSelected: Boolean) {
        radioButton.run {
            // For example, checking send-and-receive unchecks receive-only. That fires this
            // listener with false, which sets send-and-receive to true again. It is already true,
            // so no further change event follows.
            when (id) {
                R.id.swish_setting_send_and_receive_radio_button -> {
                    binding?.swishSettingReceiveOnlyRadioButton?.isChecked = !isSelected
                }
                R.id.swish_setting_receive_only_radio_button -> {
                    binding?.swishSettingSendAndReceiveRadioButton?.isChecked = !isSelected
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so nothing touches the destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSwishOnboardSettingsBinding.bind(view).apply {

            toolbar.setToolbarTitleAndNavigation(OakText(R.string.ptr_swish_order_swish)) {
                findNavController().navigateUp()
            }

            continueButton.setOnClickListener {
                onContinue()
            }

            // The fragment itself listens to both buttons, and the handler tells them apart by
            // view id.
            swishSettingSendAndReceiveRadioButton.setOnCheckedChangeListener(this@SwishOnboardSettingsFragment)
            swishSettingReceiveOnlyRadioButton.setOnCheckedChangeListener(this@SwishOnboardSettingsFragment)

            with(accountPicker) {
                setOnClickListener {
                    // Passes the selected account's id, or null if none is selected yet.
                    navigateTo(
                            SwishOnboardSettingsFragmentDirections.ToRecipientAccountPickerFragment(
                                    viewModel.selectedAccount?.id
                            )
                    )
                }
                makeAccessible()
            }

            with(cancelButton) {
                // Cancel finishes the whole activity instead of going back one step.
                setOnClickListener { requireActivity().finish() }
            }
        }

        // update account UI
        binding?.let { bindAccount(it.accountPicker, viewModel.selectedAccount) }

        // The picker hands back the account it picked; it is kept in the view model and shown.
        setFragmentResultListener("extraSelectedAccount") { _, bundle ->
            @Suppress("DEPRECATION")
            bundle.getParcelable<Account>("extraSelectedAccount")?.let { viewModel.selectedAccount = it }
            // Rebinds even when the bundle held no account; bindAccount ignores null, so the old
            // account stays shown.
            binding?.let { bindAccount(it.accountPicker, viewModel.selectedAccount) }
        }

        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            setLoading(state == ManagedViewState.Loading)
        }
        viewModel.navigationEvent.observe(viewLifecycleOwner) { directions ->
            directions?.let {
                // Clears the event before navigating, so observing again after returning does not
                // replay it.
                viewModel.navigationEvent.value = null
                navigateTo(it)
            }
        }
    }

    fun onContinue() {
        // Any state other than send-and-receive being checked gives RECEIVE, including no
        // selection (-1) or a missing binding.
        val swishAgreementType = if (binding?.agreementTypeGroup?.checkedRadioButtonId == R.id.swish_setting_send_and_receive_radio_button) {
            SwishAgreementType.SEND_AND_RECEIVE
        } else {
            SwishAgreementType.RECEIVE
        }

        viewModel.selectAgreementType(swishAgreementType)
    }

    /**
     * A null account leaves the picker untouched; a null name or number is shown as empty text.
     */
    fun bindAccount(picker: OakPicker, account: Account?) {
        account?.let {
            picker.setErrorState(false)
            picker.setLabelText(it.name ?: "")
            picker.setSecondaryText(it.fullyFormattedNumber ?: "")
            picker.setValueText(it.balance)

            // The spoken description combines the account's details with the "choose account"
            // prompt.
            picker.contentDescription = SwishAccessibilityFormatter.format(
                    it,
                    getString(R.string.ptr_swish_choose_account)
            )
        }
    }
}
