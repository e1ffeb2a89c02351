/*
 * Handles the confirmation fragment's callbacks by integer code. Code 0 confirms on the view model
 * when it receives true. Code 1 shows a dialog that cannot be cancelled, attaching a feedback
 * widget only when it receives true, and wires the dialog's feedback and confirm listeners. Any
 * other code stores the received menu items in the session, may set the activity result, clears
 * the view model and finishes the activity.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.service.auth.MenuResponse
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class ConfirmationFragmentActions(
    val code: Int,
    val instance: ExtendMobileBankIdConfirmationFragment,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (code) {
            0 -> {
                // Next
                when (it as Boolean) {
                    // Any false value is ignored.
                    true -> instance.viewModel.onConfirmed()
                    else -> {
                    }
                }
            }
            1 -> {
                // showFeedbackWidgetEvent
                (it as Boolean?)?.let { bankIdExtensionResult ->
                    with(instance) {
                        binding.confirmationView.clear()
                        val fragmentManager = requireActivity().supportFragmentManager

                        OakConfirmationDialog.newInstanceWithText(
                            title = OakText(R.string.bankid_extend_confirmation_page_dialog_title),
                            description = OakText(R.string.bankid_extend_confirmation_page_dialog_subtitle),
                            contentTitle = OakText(R.string.bankid_extend_confirmation_page_dialog_content_title),
                            content = OakText(R.string.bankid_extend_confirmation_page_dialog_content_text),
                            firstChoice = OakText(R.string.generic_done),
                            showFeedbackWidget = if (bankIdExtensionResult) {
                                FeedbackConfig(
                                    0,
                                    OakText(R.string.bankid_extend_feeback_widget_question),
                                    OakText(R.string.bankid_extend_feedback_widget_thank_you)
                                )
                            } else {
                                null
                            },
                        ).apply {
                            isCancelable = false
                            // This tag is the one ActivityResultHandler looks up when it changes
                            // the feedback button text after the feedback screen returns.
                            show(
                                fragmentManager,
                                "OAK_CONFIRMATION_DIALOG",
                            )

                            // The listeners are set after show(), but in the same call, so they
                            // are in place before any click on the dialog can be handled.
                            feedbackListener = ConfirmationFeedbackListener(instance)
                            confirmListener = CallUsClickListener(instance)
                        }
                    }
                }
            }
            else -> {
                // Finish
                (it as MenuResponse?)?.let {
                    // A null MenuResponse skips this whole branch: the menu is not updated, no
                    // result is set and nothing is finished.
                    sessionStore.setMenuItems(it.menuItems)

                    with(instance) {
                        // The result is set only when shouldSetResult is true, while clearing and
                        // finishing happen either way.
                        if (viewModel.shouldSetResult) {
                            activity?.setResult(2)
                        }

                        viewModel.clear()

                        // When awesomeActivity() returns null, the view model has already been
                        // cleared but nothing is finished.
                        awesomeActivity()?.finish()
                    }
                }
            }
        }
    }
}
