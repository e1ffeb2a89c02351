/*
 * Handles three events of the key customer screen, chosen by mode: a flag that opens a blocking
 * confirmation dialog, an error status that drives the error banner, and an availability flag for
 * the sign button. State is read and written through the held fragment, its binding and its view
 * model, and the dialog's confirm button hands control to ApproveEventHandler.
 */
package se.belleto.calritix.feature.salesandservices

import android.view.View
import kotlin.Unit
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.lib.accessibility.extensions.moveAccessibilityFocus
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class KeyCustomerHandler (
    val fragment: KeyCustomerFragment,
    val mode: Int
) : Function1<Any?, Any> {
    override fun invoke(data: Any?): Any {
        return when (mode) {
            0-> {

                // Only a true flag opens the dialog; false or null does nothing.
                if ((data as Boolean?) == true) {
                    val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                        OakText(R.string.nyckelKund_confirm_title),
                        OakText(R.string.nyckelKund_confirm_sub_title),
                        OakText(""),
                        OakText(R.string.nyckelKund_confirm_content),
                        OakText(R.string.nyckelKund_dismiss)
                    )

                    // Back presses and taps outside do not close it, so the user must pick a
                    // dialog button.
                    dialog.isCancelable = false
                    dialog.show(
                        fragment.parentFragmentManager,
                        "OAK_CONFIRMATION_DIALOG"
                    )
                    dialog.confirmListener = ApproveEventHandler(fragment, 1)
                }
                Unit
            }
            1-> {

                with(fragment) {
                    val status = data as Int?
                    binding?.run {
                        // Any non-null status shows the banner and null hides it, with the old
                        // message text left in place.
                        errorBannerArea.visibility =
                            status?.let { View.VISIBLE } ?: View.GONE

                        // For example, status 403 gives the duplicate message, while 500 or any
                        // other non-null code gives the generic one.
                        when (status) {
                            // Present duplicate error message
                            403 -> {
                                errorBannerArea.setMessageText(
                                    OakText(R.string.nyckelKund_confirm_duplicate_error_message)
                                )
                            }
                            // Present generic error message
                            else -> if (status != null)
                                errorBannerArea.setMessageText(
                                    OakText(R.string.nyckelKund_confirm_generic_error_message)
                                )
                        }
                        // This runs only when the activity is attached and accessibility is on,
                        // and it then moves accessibility focus onto the banner.
                        activity?.isAccessibilityEnabled()?.let {
                            if (it) {
                                recyclerView.t0(0)
                                errorBannerArea.moveAccessibilityFocus()
                            }
                        }
                    }
                }
                Unit
            }
            else-> {
                with(fragment) {
                    // This is a non-null cast, so a null flag throws here. The flag is stored in
                    // the view model before the section gets its rebuilt sign button.
                    val isActionAvailable = data as Boolean
                    viewModel.signButtonEnabled = isActionAvailable
                    section.S(
                        listOf(createSignButton(isActionAvailable)),
                        true
                    )
                }
                Unit
            }
        }
    }
}
