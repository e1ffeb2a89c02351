/*
 * Shows the dialogs, pickers and screens that the Swish limit view model asks for, as an extension
 * on SwishLimitFragment. Each SwishLimitEffect case reads the fragment's limit type name, view
 * model, result launcher and fragment managers. User answers from these dialogs and pickers go
 * back to the view model as SwishLimitAction values. The signing launcher's result comes back
 * through the fragment's resultLauncher callback. The function is called from the fragment's
 * effect collector, so it only runs while the fragment has a view.
 */
package se.belleto.calritix.feature.swish.management.change

import androidx.core.os.bundleOf

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlin.Pair

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.swish.extension.formatAmount
import se.belleto.calritix.feature.swish.management.SwishAmountLimitFragmentComponent
import se.belleto.calritix.feature.swish.management.change.limit.LimitType
import se.belleto.calritix.feature.swish.management.change.limit.toLimitType
import se.belleto.calritix.feature.swish.management.change.viewmodel.ConfirmationDialogType
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitAction
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitEffect
import se.belleto.calritix.feature.swish.utils.ExternalNavigationType
import se.belleto.calritix.lib.payment.ui.extension.showDatePicker
import se.belleto.calritix.ui.utils.OakText

/**
 * Dispatches one effect to the UI. It is suspend only so that it can run inside the fragment's
 * collectLatest block, and nothing in it suspends.
 */
suspend fun SwishLimitFragment.handleSwishLimitEffect(
    effect: SwishLimitEffect
) {
    when (effect) {
        is SwishLimitEffect.ShowConfirmationDialog -> {
            // The pair is (confirmation message id, feedback title id), chosen by limit type. For
            // example, DAILY_P2B gives the corporate confirmation text with the shared
            // amount-limit feedback title. The limit type name must match a LimitType constant
            // exactly, or valueOf throws.
            val (confirmationDialogMessage, feedbackDialogTitleId) = LimitType.valueOf(limitTypeName ?: "").let {
                when (it) {
                    // The weekly and 30-day rolling limits use the same message and title ids.
                    LimitType.ROLLING_7 -> {
                        Pair(
                            R.string.ptr_swish_amount_limit_confirmation,
                            R.string.ptr_swish_amount_limit_feedback_title
                        )
                    }
                    LimitType.ROLLING_30 -> {
                        Pair(
                            R.string.ptr_swish_amount_limit_confirmation,
                            R.string.ptr_swish_amount_limit_feedback_title
                        )
                    }
                    LimitType.DAILY_P2P -> {
                        Pair(
                            R.string.ptr_swish_private_limit_confirmation_text,
                            R.string.ptr_swish_amount_limit_feedback_title
                        )
                    }
                    LimitType.DAILY_P2B -> {
                        Pair(
                            R.string.ptr_swish_corporate_limit_confirmation_text,
                            R.string.ptr_swish_amount_limit_feedback_title
                        )
                    }
                    // Only the temporary limit depends on the dialog type: DELETE gets the delete
                    // wording and any other type gets the set wording. Both use the temporary
                    // feedback message as the title.
                    LimitType.TEMPORARY -> {
                        when (effect.confirmationDialogType) {
                            ConfirmationDialogType.DELETE -> {
                                Pair(
                                    R.string.ptr_swish_temporary_limit_delete_confirmation_message,
                                    R.string.ptr_swish_temporary_limit_feedback_message
                                )
                            }
                            else -> {
                                Pair(
                                    R.string.ptr_swish_temporary_limit_confirmation_Message,
                                    R.string.ptr_swish_temporary_limit_feedback_message
                                )
                            }
                        }
                    }
                }
            }

            // A temporary limit amount is already text and is used as it is. Every other type
            // formats the numeric amount, so the message shows the same grouping as the rest of
            // the screen.
            val limitAmountValue = when (limitTypeName.toLimitType()) {
                LimitType.TEMPORARY -> effect.temporaryLimitAmount ?: ""
                else -> effect.amount.toString().formatAmount()
            }

            // The amount text fills the placeholder in the chosen confirmation message.
            val limitAmount = getString(confirmationDialogMessage, limitAmountValue)

            // Passes the fragment, the view model's dialog data, the filled-in message and the
            // feedback title id on to the shared confirmation dialog.
            showConfirmationDialog(this, effect.dialogData, limitAmount, feedbackDialogTitleId)
        }

        is SwishLimitEffect.OpenBankIdForSigning -> {
            // create intent
            context?.let { c ->
                val intent = SigningNavigation.createIntent(
                    context = c,
                    initiationArgs = SigningInitiationArgs.AndromedaArgs(effect.andromedaId, isMigration = false)
                )
                // Goes through resultLauncher, whose callback turns the activity's result code
                // into OnSigningInitiated. If the fragment has no context, no intent is built and
                // nothing is launched.
                getResultLauncher().launch(intent)
            }
        }

        is SwishLimitEffect.OpenChangeLimitPicker -> {
            // Opens the limit picker with the current limit preselected.
            navigate(SwishLimitFragmentDirections.toLimitPickerFragment(effect.selectedLimit))
        }

        is SwishLimitEffect.ShowCalendarPickerDialog -> {
            // The picked date goes back to the view model as DateSelected, and the view model then
            // decides what the date field shows.
            childFragmentManager.showDatePicker(
                R.string.ptr_swish_temporary_limit_date_picker_title,
                effect.preSelectedDate,
                false,
                null
            ) { date ->
                viewModel.onAction(SwishLimitAction.DateSelected(date))
            }
        }

        is SwishLimitEffect.ShowDeletionWarningDialog -> {
            MaterialAlertDialogBuilder(requireContext(), R.style.OakAlertDialogTheme).apply {
                setTitle(R.string.ptr_swish_temporary_limit_deletion_dialog_title)

                // The default limit is formatted like the other amounts. The expiration date is
                // used as it is.
                val limitAmount = effect.defaultLimitAmount?.toString()?.formatAmount()
                val expirationDate = effect.temporaryLimitExpirationDate

                val message = getString(
                    R.string.ptr_swish_temporary_limit_deletion_dialog_message,
                    limitAmount,
                    expirationDate ?: ""
                )
                setMessage(message)

                // Cancel only closes the dialog, so the view model hears nothing and no deletion
                // happens.
                setNegativeButton(R.string.generic_cancel) { dialog, _ ->
                    dialog.cancel()
                }

                // Only this button sends DeleteConfirmed.
                setPositiveButton(R.string.ptr_swish_temporary_limit_deletion_dialog_positive_button_text) { _, _ ->
                    viewModel.onAction(SwishLimitAction.DeleteConfirmed)
                }
            }.show()
        }

        SwishLimitEffect.ShowExternalNavigationAlert -> {
            // The OpenBrowser payload matches the only case that the fragment's handleNavigation
            // acts on.
            AlertDialogFragment.newInstance(
                OakText(R.string.open_link_dialog_title),
                OakText(R.string.ptr_swish_external_redirect_alert_message),
                OakText(R.string.generic_continue),
                OakText(R.string.generic_cancel),
                "dialogExternalAppNavigation",
                bundleOf("bundledPayload" to ExternalNavigationType.OpenBrowser)
            ).show(parentFragmentManager, "javaClass")
        }
        SwishLimitEffect.OpenFraudInformationPage -> {
            // Opens the help link only while the fragment is attached to an activity.
            activity?.let { SwishAmountLimitFragmentComponent.openHelpLink(it) }
        }

        SwishLimitEffect.ShowNetworkDialog -> {
            // The retry and cancel buttons of this dialog reach the fragment's
            // NetworkErrorDialogHost callbacks.
            showNetworkErrorDialog(childFragmentManager, this)
        }

        SwishLimitEffect.ShowStrongerAuthenticationBottomSheet -> showStrongerAuthBottomSheet(this)
    }
}
