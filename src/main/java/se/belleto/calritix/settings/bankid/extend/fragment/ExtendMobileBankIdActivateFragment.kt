/*
 * Runs the choose-method step of the BankID extend flow: it binds the layout, sets the step
 * counter, wires the radio group and help link, and hands continue taps to the view model.
 * Observers on the view model's isCanExtend and headerViewVisible enable the inputs and show or
 * hide the header. The binding exists only between onViewCreated and onDestroyView, so every
 * binding use is null-guarded and does nothing outside that window. showApprovalTypeHelp fills the
 * information area for a type and stores that type in the view model, where the approve screen
 * reads it to pick its button.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.extensions.setOnClickAction
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.settings.bankid.extend.model.ApprovalType
import se.belleto.calritix.settings.databinding.FragmentBankidExtendActivateBinding
import se.belleto.calritix.ui.utils.OakText

class ExtendMobileBankIdActivateFragment : ExtendMobileBankIdBaseFragment() {

    companion object {
        private const val SCREEN_NAME = "se.belleto.calritix.settings.bankid.extend.fragment.ExtendMobileBankIdActivateFragment"
    }

    private var binding: FragmentBankidExtendActivateBinding? = null

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(viewModel().analyticsKey)
    }

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bankid_extend_activate
    }

    override fun getFocusedHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        // A null flag counts as a normal extend, so the two header flags are always opposite:
        // false or null gives (true, false), and true gives (false, true).
        val isExtendAfterOrder = viewModel().isExtendAfterOrder ?: false
        return FocusedHeader.FocusedHeaderConfig(
            R.string.bankid_extend_generic_page_title,
            !isExtendAfterOrder,
            isExtendAfterOrder
        )
    }

    override fun setContentEnabled(enabled: Boolean) {
        super.setContentEnabled(enabled)
        // When the view is gone only the superclass state changes, because the binding is null
        // then.
        binding?.let { binding ->
            with (binding) {
                ViewUtil.setEnabled(enabled, activateSigningMethodRadioGroup, activateContinueButton)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, so it happens once per fragment instance and not again when only
        // the view is recreated.
        hasCreated = true
        viewModel().onScreenCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding destroyed views; every later use
        // goes through binding?.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding targets the holder view inside the inflated layout rather than the root, so the
        // holder id must exist in this layout.
        val inflatedLayout = view.findViewById<View>(R.id.extend_bankid_activate_holder)
        binding = FragmentBankidExtendActivateBinding.bind(inflatedLayout)
        // A null value counts as not allowed, so the inputs stay disabled until isCanExtend is
        // exactly true.
        viewModel().isCanExtend.observe(viewLifecycleOwner, Observer { setContentEnabled(it == true) })
        viewModel().headerViewVisible.observe(viewLifecycleOwner, Observer(::setHeaderViewVisible))
        binding?.activateContinueButton?.setOnClickAction(::onContinueClicked)
        binding?.let { binding ->
            if (!isRestored()) {
                if (viewModel().isCanExtend.value == false) {
                    showIdControlError()
                } else if (viewModel().isNeedsAppUpgrade.value == false) {
                    updateApprovalView()
                }

            }
            with (binding) {
                // The current and maximum step come from integer resources, with a separate pair
                // of counts for the extend-after-order path.
                val steps = resources.getInteger(
                    if (viewModel().isExtendAfterOrder == true) R.integer.bankid_extend_step_counter_choose_when_extend_after_order
                    else R.integer.bankid_extend_step_counter_choose)
                val maxSteps = resources.getInteger(
                    if (viewModel().isExtendAfterOrder == true) R.integer.bankid_extend_step_counter_max_steps_when_extend_after_order
                    else R.integer.bankid_extend_step_counter_max_steps)
                activateSigningMethodText.setStep(steps)
                activateSigningMethodText.setMaxStep(maxSteps)
                activateSecurityTokenRadioButton.setText(R.string.bankid_extend_activate_page_security_token_title_id_control)
                activateSigningMethodText.setText(R.string.bankid_extend_activate_page_header_id_control)
                // The listener is attached before the default selection below, so any change
                // callback that selection produces reaches it.
                activateSigningMethodRadioGroup.internalRadioGroup.setOnCheckedChangeListener(ApprovalTypeRadioListener(this@ExtendMobileBankIdActivateFragment))
                activateMethodInformationArea.visibility = View.VISIBLE
                // A local function gives a plain function reference for the link listener, which
                // always opens help for ID control.
                fun onLink() {
                    showApprovalTypeHelp(ApprovalType.ID_CONTROL)
                }
                activateMethodInformationAboutIdControlLink.setOakLinkClickListener(::onLink)
                // ID control starts as the selected method.
                activateSigningMethodRadioGroup.setCheckedById(R.id.activate_id_control_radio_button)
            }
        }
    }

    override fun onContinueClicked() {
        hideKeyboard()
        viewModel().onContinue()
    }

    fun showApprovalTypeHelp(type: ApprovalType) {
        when (type) {
            ApprovalType.ID_CONTROL -> {
                val title = OakText(R.string.bankid_extend_activate_page_id_control_help_title)
                val description = OakText(R.string.bankid_extend_activate_page_id_control_help_description)
                binding?.let { binding ->
                    with(binding.activateMethodInformationArea) {
                        setTitleText(title)
                        setContentText(description)
                    }
                }
            }
            ApprovalType.SECURITY_TOKEN -> {
                val title = OakText(R.string.bankid_extend_activate_page_security_token_help_title)
                val description = OakText(R.string.bankid_extend_activate_page_security_token_help_description)
                binding?.let { binding ->
                    with(binding.activateMethodInformationArea) {
                        setTitleText(title)
                        setContentText(description)
                    }
                }
            }
        }

        // The chosen type is stored even when the binding is null, so the choice still reaches the
        // approve step's button logic.
        viewModel().approvalType = type
        binding?.let { binding ->
            with(binding) {
                activateErrorBanner.visibility = View.GONE
                // A new choice clears any earlier error banner, and the ID-control link is shown
                // only while ID control is chosen.
                activateMethodInformationAboutIdControlLink.visibility = if (type === ApprovalType.ID_CONTROL) View.VISIBLE else View.GONE
            }
        }
    }
}
