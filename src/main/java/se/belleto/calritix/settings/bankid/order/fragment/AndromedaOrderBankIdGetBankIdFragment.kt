/*
 * Shows the get-BankID step of ordering a BankID and moves the user on to the issuing step when
 * the button is pressed, passing the signing case id, whether ordering is to the same device, and
 * the youth flag. It picks the step counter by youth flow and shows one information block chosen
 * by the mode. System back goes to the terms fragment, while toolbar navigation returns to the
 * youth landing or pops one step. Flow analytics are tracked only the first time the fragment is
 * created.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentAndromedaOrderBankidGetBankidBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.settings.bankid.common.registerBackHandler
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.common.popBackStackToTermsFragment
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdGetBankIdUiMode
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class AndromedaOrderBankIdGetBankIdFragment : Fragment(R.layout.fragment_andromeda_order_bankid_get_bankid) {

    /**
     * The nested args object supplies signingCaseId, mode and youthFlow; they are read each time
     * they are needed rather than copied into fields.
     */
    val args: AndromedaOrderBankIdGetBankIdFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view the Fragment constructor already inflated from the layout; the binding
        // stays local, so only the listeners and lambdas created here keep it.
        val binding = FragmentAndromedaOrderBankidGetBankidBinding.bind(view)

        with(binding) {
            getBankIdButton.setButtonClickAction {
                // Without a signingCaseId the click returns early and nothing is navigated.
                val signingStartCookie = args.args.signingCaseId ?: return@setButtonClickAction

                // orderingToSameDevice is true only for ORDERING_TO_SAME_DEVICE; both
                // ID_CONTROL_ENFORCEMENT and ORDERING_TO_OTHER_DEVICE pass false.
                navigateTo(
                    AndromedaOrderBankIdGetBankIdFragmentDirections.toAndromedaOrderBankIdIssuingFragment(
                        signingCaseId = signingStartCookie,
                        orderingToSameDevice = args.args.mode == OrderBankIdGetBankIdUiMode.ORDERING_TO_SAME_DEVICE,
                        isYouthFlow = args.args.youthFlow,
                    ),
                )
            }

            // The youth flow has its own integer resources for the current step and the maximum
            // step, so the counter shows a different position and length than the regular flow.
            if (args.args.youthFlow) {
                pageTitle.apply {
                    setStep(resources.getInteger(R.integer.bankid_order_youth_step_counter_activation))
                    setMaxStep(resources.getInteger(R.integer.bankid_order_youth_step_counter_max_steps))
                }
            } else {
                pageTitle.apply {
                    setStep(resources.getInteger(R.integer.bankid_order_step_counter_activation))
                    setMaxStep(resources.getInteger(R.integer.bankid_order_step_counter_max_steps))
                }
            }

            // The when covers all three modes and each one makes a single information block
            // visible; blocks for the other modes keep the visibility set in the layout.
            when (args.args.mode) {
                OrderBankIdGetBankIdUiMode.ORDERING_TO_SAME_DEVICE -> orderToSameDeviceInformationText.isVisible = true
                OrderBankIdGetBankIdUiMode.ID_CONTROL_ENFORCEMENT -> {
                    idControlEnforcementInformationItems.apply {
                        root.isVisible = true

                        // The more-information link is wired only in ID_CONTROL_ENFORCEMENT mode,
                        // since its block is hidden otherwise.
                        moreInformationLink.setOakLinkClickListener {
                            showIdControlEnforcementInformation()
                        }
                    }
                }
                OrderBankIdGetBankIdUiMode.ORDERING_TO_OTHER_DEVICE -> orderToOtherDeviceInformationItems.root.isVisible = true
            }

            // System back is routed to the terms fragment in both flows, unlike the toolbar
            // navigation below.
            registerBackHandler(this@AndromedaOrderBankIdGetBankIdFragment::popBackStackToTermsFragment)
            toolbar.setToolbarTitleAndNavigation(
                title = OakText(R.string.new_bankid_title),
                onNavigationClick = {
                    if (args.args.youthFlow) {
                        // Passing false keeps the youth landing fragment on the stack and removes
                        // everything above it.
                        findNavController().popBackStack(R.id.andromeda_order_bank_id_youth_landing_fragment, false)
                    } else {
                        // Outside the youth flow the toolbar only removes this destination,
                        // returning to whatever screen opened it.
                        findNavController().popBackStack()
                    }
                },
            )

            contentArea.applyWindowInsets()
        }

        // savedInstanceState is null only on first creation, so recreation after a configuration
        // change does not track again; the flag passed is true only in ID_CONTROL_ENFORCEMENT
        // mode.
        if (savedInstanceState == null) {
            OrderBankIdAnalyticsFlowTracking.trackFlow(
                args.args.mode == OrderBankIdGetBankIdUiMode.ID_CONTROL_ENFORCEMENT,
            )
        }
    }
}
