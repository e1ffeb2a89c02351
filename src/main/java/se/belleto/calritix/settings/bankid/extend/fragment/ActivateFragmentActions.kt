/*
 * Dispatches the activate step's callbacks, using the integer code given at construction so that
 * one class can act as several different lambdas. Code 0 enables the next button when it receives
 * true. Code 1 reacts to a loaded list: it tracks the screen and preselects a saved Mobile BankID.
 * Any other code handles the next click. That path checks a security-token choice against the view
 * model and may reveal the error banner. It navigates to the approval step only when the banner is
 * not visible. Every path reads and writes the same fragment, its binding and its view model.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.settings.bankid.extend.analytics.ExtendMobileBankIdAnalyticsErrorTracking
import se.belleto.calritix.settings.bankid.extend.model.ApprovalType
import se.belleto.calritix.ui.utils.OakText

/**
 * The argument's type depends on code: a Boolean for 0, an ArrayList for 1 and a View for any
 * other value. Passing a value of another type throws ClassCastException at the cast.
 */
class ActivateFragmentActions(
    val code: Int,
    val instance: ExtendMobileBankIdActivateFragment,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (code) {
            0 -> {
                val checked = it as Boolean
                // Only true has an effect; false never disables the button, so it keeps whatever
                // state it had before.
                if (checked) {
                    instance.binding?.nextButton?.isEnabled = true
                    instance.enableNext()
                }
            }
            1 -> {
                it as ArrayList<*>
                with(instance) {
                    // isLoaded must be exactly true, so a null or false value skips the screen
                    // tracking, and the preselection below is skipped too.
                    if (viewModel.isLoaded.value == true) {
                        AnalyticsHelper.trackScreen(instance)
                    }

                    if (viewModel.isLoaded.value == true && viewModel.isAllowed() == true) {
                        // Select the saved Mobile BankID for the user, if it is in the list.
                        viewModel.mobileBankIds.value?.find {
                            // Each entry's id is compared with preSelectBankId and the first match
                            // is selected. If nothing matches, or the list is null, the selection
                            // is left as it was.
                            it.getId() == viewModel.preSelectBankId
                        }?.let {
                            viewModel.selectMobileBankId(it)
                        }
                    }
                }
            }
            else -> {
                it as View
                with(instance) {
                    var alertTitle: OakText? = null
                    var alertMessage: OakText? = null

                    // Check if allowed based on Security Token status
                    if (viewModel.approvalType() == ApprovalType.SECURITY_TOKEN) {
                        // This uses "!= true", so a null hasSecurityToken counts as having no
                        // token. The next branch needs isSecurityTokenAllowed to be exactly false,
                        // so a null value there lets the flow go on.
                        if (viewModel.hasSecurityToken.value != true) {
                            // Customer has no security token
                            alertTitle = OakText(R.string.bankid_extend_activate_error_activation_type_security_token_title)
                            alertMessage = OakText(R.string.bankid_extend_activate_error_activation_type_no_security_token_message)
                            ExtendMobileBankIdAnalyticsErrorTracking.trackError(
                                "customer-profile/mobile-bankid/extend-mobile-bankid/step2-choose-how-to-approve",
                                "Customer does not have a security token"
                            )
                        } else if (viewModel.isSecurityTokenAllowed.value == false) {
                            // Security token cannot be used for extending
                            alertTitle = OakText(R.string.bankid_extend_activate_error_activation_type_security_token_title)
                            alertMessage =
                                OakText(R.string.bankid_extend_activate_error_activation_type_not_allowed_security_token_message)
                            ExtendMobileBankIdAnalyticsErrorTracking.trackError(
                                "customer-profile/mobile-bankid/extend-mobile-bankid/step2-choose-how-to-approve",
                                "Security token not allowed"
                            )
                        }
                    }

                    // Show a banner if security token is selected but the user cannot use it.
                    if (alertTitle != null && alertMessage != null) {
                        // The banner is shown only when both texts were set above. Nothing in this
                        // method hides it, so a banner that is already visible also blocks
                        // navigation below.
                        binding?.errorBanner?.apply {
                            setTitle(alertTitle)
                            setMessageText(alertMessage)

                            visibility = View.VISIBLE
                        }
                    }
                    binding?.let { fragmentBinding ->
                        // Make sure no error banner is currently shown
                        if (fragmentBinding.errorBanner.visibility != View.VISIBLE) {
                            // Any checked id other than the ID-control button, including -1 when
                            // no button is checked, maps to SECURITY_TOKEN.
                            val approvalType =
                                if (fragmentBinding.approvalTypeRadioGroup.checkedRadioButtonId == R.id.activate_id_control_radio_button) {
                                    ApprovalType.ID_CONTROL
                                } else {
                                    ApprovalType.SECURITY_TOKEN
                                }

                            viewModel.selectedApprovalType = approvalType
                            // Navigate to the approval fragment
                            navigate(ActionOnlyNavDirections(R.id.toExtendApproveFragment))
                        }
                    }
                }
            }
        }
    }
}
