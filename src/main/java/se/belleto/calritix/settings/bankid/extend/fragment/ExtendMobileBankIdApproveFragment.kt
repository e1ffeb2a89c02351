/*
 * Runs the approve step of the BankID extend flow: it shows one approve button, picked from the
 * approval type stored earlier, and sends taps to the view model. Each finalResult the view model
 * emits launches its finish intent for a result, and the returned result code goes back to the
 * view model. A restartFlow value is copied into forceRelaunchApp and then cleared. The step
 * counter comes from integer resources, with a separate pair for the extend-after-order path.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.extensions.setOnClickAction
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.settings.bankid.extend.model.ApprovalType
import se.belleto.calritix.settings.databinding.FragmentBankidExtendApproveBinding

class ExtendMobileBankIdApproveFragment : ExtendMobileBankIdBaseFragment() {

    companion object {
        private const val SCREEN_NAME = "se.belleto.calritix.settings.bankid.extend.fragment.ExtendMobileBankIdApproveFragment"
    }

    private var binding: FragmentBankidExtendApproveBinding? = null
    /**
     * The launcher is registered in a property initializer, which keeps registration before the
     * fragment is created. Only RESULT_OK sets autoLaunch to true; a cancel or any other code
     * passes false.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel().onReturnedWithLastLaunchLink(
            autoLaunch = result.resultCode == Activity.RESULT_OK
        )
    }

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(viewModel().analyticsKey)
    }

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bankid_extend_approve
    }

    override fun getFocusedHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        // Header flags are fixed here, unlike the activate step, which derives them from
        // isExtendAfterOrder.
        return FocusedHeader.FocusedHeaderConfig(
            R.string.bankid_extend_generic_page_title,
            true,
            false,
        )
    }

    override fun setContentEnabled(enabled: Boolean) {
        super.setContentEnabled(enabled)
        binding?.let { binding ->
            with (binding) {
                ViewUtil.setEnabled(enabled, approveWithBankidButton, approveWithSecurityTokenButton)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inflatedLayout = view.findViewById<View>(R.id.extend_bankid_approve_holder)
        binding = FragmentBankidExtendApproveBinding.bind(inflatedLayout)
        val steps = resources.getInteger(
            if (viewModel().isExtendAfterOrder == true) R.integer.bankid_extend_step_counter_approve_when_extend_after_order
            else R.integer.bankid_extend_step_counter_approve)
        val maxSteps = resources.getInteger(
            if (viewModel().isExtendAfterOrder == true) R.integer.bankid_extend_step_counter_max_steps_when_extend_after_order
            else R.integer.bankid_extend_step_counter_max_steps)
        binding?.approvePageTitle?.setStep(steps)
        binding?.approvePageTitle?.setMaxStep(maxSteps)
        // Clearing restartFlow after copying it keeps the same value from being forwarded again
        // when the view is recreated and observes anew.
        viewModel().restartFlow.observe(viewLifecycleOwner, Observer { forceRelaunch ->
            with (viewModel()) {
                forceRelaunchApp.value = forceRelaunch
                restartFlow.value = null
            }
        })
        // Each emitted result launches its finish intent; a result LiveData already held when the
        // view is recreated was handled before and is not launched again.
        val handledResult = viewModel().finalResult.value
        viewModel().finalResult.observe(viewLifecycleOwner, Observer { finalResult ->
            if (finalResult === handledResult) return@Observer
            resultLauncher.launch(finalResult.finishIntent)
        })
        binding?.let { binding ->
            val button = when (viewModel().approvalType) {
                ApprovalType.SECURITY_TOKEN -> binding.approveWithSecurityTokenButton
                else -> binding.approveWithBankidButton
            }

            button.setOnClickAction(::onApproveClicked)
            button.visibility = View.VISIBLE
        }
        // This runs after the button is set up, and it runs on every view creation, unlike the
        // activate screen's restore check.
        updateApprovalView()
    }

    private fun onApproveClicked() {
        hideKeyboard()
        viewModel().onApproved()
    }
}
