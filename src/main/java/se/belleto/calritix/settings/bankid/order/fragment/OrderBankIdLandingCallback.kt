/*
 * A function object tied to a landing fragment and a fixed action code: each call casts its one
 * argument to the type that action expects and updates the fragment's view model or UI. Code 0
 * stores the same-device choice, 1 may show a dialog, 2 either redraws the landing page in its
 * error state or moves on to the terms step, 3 sets the toolbar title and shows an error or a
 * dialog, and any other code opens a browser. Actions 0 and 2 share
 * viewModel.savedOrderSameDevice, and action 2 fills it in with true when still null.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.settings.bankid.order.activity.OrderBankIdActivity
import se.belleto.calritix.ui.utils.OakText

/**
 * The action code is fixed when the instance is created, so each instance handles exactly one kind
 * of value.
 */
class OrderBankIdLandingCallback(
    val fragment: OrderBankIdLandingFragment,
    val action: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {

        when (action) {

            // The argument must be a non-null Boolean here, or the cast throws.
            0 -> {

                // Order to same device
                val isSameDevice = p1 as Boolean
                fragment.viewModel.savedOrderSameDevice = isSameDevice
            }

            1 -> {

                // is other login method needed
                if (p1 as Boolean) {
                    // Shown only for true; false does nothing.
                    AlertDialogFragment.newInstance(
                        OakText(R.string.new_bankid_agreement_landing_other_login_method_needed_title),
                        OakText(R.string.new_bankid_agreement_landing_other_login_method_needed_message),
                        OakText(R.string.re_onboard_bankid_id_control_cancel_alert_log_out_button),
                        OakText(R.string.logout_dialog_inactivity_action_stay),
                        "dialogOtherLoginMethodNeeded"
                    ).show(fragment.parentFragmentManager, "javaClass")
                }
            }

            // Only whether the string is null matters; its content is never read.
            2 -> {

                // Shall we proceed
                if ((p1 as String?) != null) {

                    // When canContinue() is false the call ends with no effect.
                    if (fragment.viewModel.canContinue()) {

                        // Enforce.
                        if (fragment.viewModel.savedOrderSameDevice == null) {
                            // Covers the case where action 0 never stored a choice, so the order
                            // defaults to the same device.
                            fragment.viewModel.savedOrderSameDevice = true
                        }

                        fragment.viewModel.apply {

                            // Possibly errored so show landing page again.
                            if (hasOrderError()) {

                                // The flag is set before populateItems() rebuilds the page.
                                isLandingPageErrorStateSet = true
                                fragment.populateItems()
                            } else {
                                (fragment.requireHostActivity() as OrderBankIdActivity)
                                    .navigateTo("se.belleto.calritix.settings.bankid.order.order.fragment.fragment.OrderBankIdTermsFragment")
                            }
                        }
                    }
                }
            }

            // Null message: generic title and showError. Non-null with savedHasTooManyBankIdTokens
            // exactly true: dialog with the message as its body. Any other non-null case,
            // including a null token flag: error title and showError.
            3 -> {

                val message = p1 as String?

                if (message == null) {

                    // Error states.
                    fragment.setToolbarTitle(fragment.getString(R.string.new_bankid_title))
                    fragment.showError(message)

                } else if (fragment.viewModel.savedHasTooManyBankIdTokens == true) {

                    // Too many bank id tokens.
                    fragment.setToolbarTitle(fragment.getString(R.string.new_bankid_title))

                    val dialog = AlertDialogFragment.newInstance(
                        OakText(R.string.new_bankid_agreement_landing_too_many_bank_id_alert_title),
                        OakText(message),
                        OakText(R.string.new_bankid_agreement_landing_too_many_bank_id_alert_positive_button),
                        OakText(R.string.generic_cancel),
                        "dialogTooManyBankIDs"
                    )
                    // The user cannot close it with back or an outside tap, so one of its two
                    // buttons must be chosen.
                    dialog.isCancelable = false
                    dialog.show(fragment.parentFragmentManager, "javaClass")

                } else {

                    fragment.setToolbarTitle(fragment.getString(R.string.bankid_overview_title_error))
                    fragment.showError(message)
                }
            }

            else -> {

                // Launch external browser.
                (p1 as String?)?.let {

                    // Reached for every code other than 0 to 3; a null string does nothing.
                    WebBrowserUtil.openWebBrowser(it, fragment.activity, "dialogTagBrowser", null, false)

                    fragment.viewModel.browserUrl.o(null)
                }
            }
        }
    }
}
