/*
 * Shared helpers for the transfer limits fragments. They launch the signing, customer service and
 * feedback flows, show the confirmation and cancel-time-delay dialogs, and pass dialog answers
 * back through fragment results. Launchers are registered through the Activity Result API and run
 * their callbacks only for RESULT_OK. The cancel dialog and its listener meet on the request key
 * CANCEL_TIME_DELAY_DIALOG_ID, and the main signee dialog reports to its listener through a
 * separate request key and bundle key.
 */
package se.belleto.calritix.feature.transferlimitsadministration.common

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningTimeDelayConfirmationArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.transferlimitsadministration.fragment.MainSigneeDialogFragment
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.Limit
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

// Helpers shared by the transfer limits screens

fun Fragment.registerActivityResultLauncher(onResultOk: () -> Unit): ActivityResultLauncher<Intent> {
    // Like any registerForActivityResult call, this must run while the fragment is being created.
    // The callback is skipped for cancelled results and for any other result code.
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            onResultOk()
        }
    }
}

fun createConfirmationDialog(
    newLimit: Limit,
    shouldLeaveFeedback: Boolean,
    onFeedbackButtonClick: (feedbackId: Int) -> Unit,
    onOkButtonClick: () -> Unit,
): OakConfirmationDialog {
    // A Daily limit shows only the amount. A Temporary limit also adds the applies-on phrase,
    // lowercased so that it can sit inside the subtitle. Both amounts are widened to Long for
    // formatAmount.
    val subTitleText = when (newLimit) {
        is Limit.Daily -> {
            ResourcesUtil.getFormattedString(
                R.string.transfer_limits_confirmation_dialog_daily_limit_subtitle,
                formatAmount(newLimit.amount.toLong())
            )
        }
        is Limit.Temporary -> {
            val formattedDate = DateFormatterImpl.formatAppliesOn(newLimit.date).lowercase()
            ResourcesUtil.getFormattedString(
                R.string.transfer_limits_confirmation_dialog_temporary_limit_subtitle,
                formatAmount(newLimit.amount.toLong()),
                formattedDate,
            )
        }
    }

    val feedbackConfig = if (shouldLeaveFeedback) {
        FeedbackConfig(0, OakText(R.string.transfer_limits_confirmation_dialog_feedback_text), OakText())
    } else {
        null
    }

    return OakConfirmationDialog.newInstanceWithText(
        title = OakText(R.string.generic_done),
        subtitle = OakText(subTitleText),
        contentTitle = OakText(),
        content = OakText(),
        buttonText = OakText(R.string.generic_done),
        feedbackConfiguration = feedbackConfig
    ).apply {
        // Back presses and outside taps cannot close the dialog, so the flow continues only
        // through its button.
        isCancelable = false
        // Only the feedback id is passed on; the listener's second argument is dropped.
        feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { item, _ -> onFeedbackButtonClick(item) }
        confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
            dismiss()
            onOkButtonClick()
        }
    }
}

/**
 * Does nothing when the fragment is not attached and has no context.
 */
fun Fragment.openCustomerService() {
    context?.let { context ->
        startActivity(
            CustomerServiceNavigation.createIntent(
                context = context
            )
        )
    }
}

/**
 * The listener is registered on this dialog's parent fragment manager. showCancelTimeDelayDialog
 * must therefore be called from a fragment that shares that manager, or the result will not arrive
 * here.
 */
fun DialogFragment.setCancelTimeDelayListener(
    onPositiveButtonClick: () -> Unit,
) {
    // The key must match the resultKey used in showCancelTimeDelayDialog. Only the positive
    // button cancels; going back or dismissing the alert leaves the change.
    setFragmentResultListener("CANCEL_TIME_DELAY_DIALOG_ID") { _, result ->
        if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) {
            onPositiveButtonClick()
        }
    }
}

/**
 * Each call builds a new alert with the default cancel texts and a back button as the negative
 * choice.
 */
fun Fragment.showCancelTimeDelayDialog() {
    val cancelDialogContent = CancelDialogContent()
    AlertDialogFragment.newInstance(
        title = OakText(cancelDialogContent.titleResId),
        message = OakText(cancelDialogContent.messageResId),
        positiveButtonText = OakText(cancelDialogContent.positiveTextResId),
        negativeButtonText = OakText(R.string.generic_back),
        requestKey = "CANCEL_TIME_DELAY_DIALOG_ID"
    ).show(parentFragmentManager, "javaClass")
}

fun Fragment.openFeedback(
    feedbackId: Int,
    sourceName: String?,
    feedbackActivityLauncher: ActivityResultLauncher<Intent>
) {
    // Skipped when the fragment is detached. The chosen feedbackId is sent as the rating, and a
    // null sourceName becomes an empty flow tag.
    activity?.let {
        val question = getString(R.string.transfer_limits_landing_feedback_question)
        feedbackActivityLauncher.launch(
            CustomerFeedbackNavigation.createIntent(
                context = it,
                categoryId = "PAYMENTS_AND_TRANSFERS_TRANSFERS",
                flowTag = sourceName.orEmpty(),
                rating = feedbackId,
                headerLabelText = question,
                startedFromWidget = true
            )
        )
    }
}

fun Fragment.launchSigning(
    signingId: String,
    signingResultLauncher: ActivityResultLauncher<Intent>,
    timeDelayConfirmationArgs: SigningTimeDelayConfirmationArgs?,
    isAndromeda: Boolean
) {
    // Nothing launches when the fragment has no activity. The result arrives through
    // signingResultLauncher, timeDelayConfirmationArgs may be null, and signingId and isAndromeda
    // travel together in the initiation args.
    activity?.let {
        signingResultLauncher.launch(
            SigningNavigation.createIntent(
                context = it,
                initiationArgs = SigningInitiationArgs.AndromedaArgs(signingId, isAndromeda),
                uiArgs = SigningUiArgs(
                    toolbarTitle = getString(R.string.transfer_limits_daily_limit_toolbar_title)
                ),
                timeDelayArgs = timeDelayConfirmationArgs
            )
        )
    }
}

fun Fragment.setButtonState(
    button: OakButton,
    isEnabled: Boolean,
    hasSpinner: Boolean
) {
    button.isEnabled = isEnabled
    // The BankID logo is shown only when a spinner is asked for and the session's authentication
    // method is BankID mobile. In every other case the icon is cleared, so requireContext is
    // reached only in that one case.
    button.icon = if (hasSpinner &&
        sessionStore.getSession().authenticationMethod?.code == AuthenticationMethodCode.BANKID_MOBILE) {
        ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_bankid_logo)
    } else {
        null
    }
}

/**
 * The main signee has confirmed that the change waiting for a co-signee is to be cancelled: the
 * overview is told which signing case (and reloads), and the dialog closes.
 */
internal fun MainSigneeDialogFragment.handleTransferLimits() {
    // The request key and bundle key must match the listener that receives them. The result,
    // carrying sourceId, is set before the dialog dismisses itself.
    parentFragmentManager.setFragmentResult(
        "CANCEL_ONGOING_SECURITY_CONTROL_REQUEST_KEY",
        androidx.core.os.bundleOf("CANCEL_ONGOING_SECURITY_CONTROL_BUNDLE_KEY" to sourceId)
    )
    dismiss()
}

/**
 * Opens the customer feedback of a finished limit change (`launch(Unit)`); [onFeedbackLeft] runs
 * when the customer has left it.
 */
fun Fragment.createFeedbackLauncher(onFeedbackLeft: () -> Unit): ActivityResultLauncher<Unit> =
    registerForActivityResult(object : androidx.activity.result.contract.ActivityResultContract<Unit, Boolean>() {
        // The Unit input is ignored: every launch opens the same feedback form, with a fixed flow
        // tag, rating 0, and not marked as started from a widget.
        override fun createIntent(context: android.content.Context, input: Unit): Intent =
            CustomerFeedbackNavigation.createIntent(
                context = context,
                categoryId = "PAYMENTS_AND_TRANSFERS_TRANSFERS",
                flowTag = "transfer-limits",
                rating = 0,
                headerLabelText = getString(R.string.transfer_limits_confirmation_dialog_feedback_text),
                startedFromWidget = false
            )

        // Any result other than RESULT_OK, including backing out, gives false, so onFeedbackLeft
        // is not called.
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
    }) { left -> if (left) onFeedbackLeft() }
