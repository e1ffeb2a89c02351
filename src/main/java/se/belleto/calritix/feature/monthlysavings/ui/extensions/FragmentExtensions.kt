/*
 * Fragment helpers for the monthly-savings flow. They clear the flow's state and leave the flow,
 * build a customer-feedback intent whose event code depends on the flow type, and show a
 * confirmation dialog after an order change. resetFlowAndExit works on MonthlySavingsViewModel2's
 * uiState, saved state handle and tracker. The feedback helpers need only the fragment's context
 * and strings. The dialog helper chooses title, message and an optional feedback prompt from the
 * order's action string, then sets its listeners before showing it.
 */
package se.belleto.calritix.feature.monthlysavings.ui.extensions

import android.content.Intent
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.popBackStackTo
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.domain.model.EditOrderUiData
import se.belleto.calritix.feature.monthlysavings.domain.model.OrderUiState
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.uistate.AmountUiState
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationTabType
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/**
 * Reads isFromCart and flowType first, so the exit decision at the end uses the values from before
 * the reset.
 */
fun Fragment.resetFlowAndExit(viewModel: MonthlySavingsViewModel2) {
    val isFromCart = viewModel.uiState.value.isFromCart
    val flowType = viewModel.uiState.value.flowType
    viewModel.viewState.setState(ManagedViewState.Loading)
    // Each saved key gets a new default instance, so the next visit to the flow starts empty.
    // These key strings must match the keys the view model reads.
    viewModel.savedStateHandle["savedUiState"] = MonthlySavingsUiState()
    viewModel.savedStateHandle["savedAmountUiState"] = AmountUiState()
    viewModel.savedStateHandle["savedCartUiState"] = CartUiState()
    viewModel.savedStateHandle["savedOrderUiState"] = OrderUiState()
    viewModel.setSelectedTab(FundInformationTabType.INFORMATION)
    // The confirmation flag is cleared both on the view model and in saved state, so restored
    // state does not bring the confirmation page back.
    viewModel.isConfirmationPageShown = false
    viewModel.savedStateHandle["savedIsConfirmationPageShown"] = false
    viewModel.tracker.trackScreen()
    // Flows opened from the cart, and edit flows, finish the whole activity (nothing happens if
    // the fragment is detached). Any other flow, for example a new ALL_FUNDS flow that did not
    // start in the cart, pops back to popToStart.
    if (isFromCart || flowType == MonthlySavingsFundFlowType.EDIT) {
        activity?.finish()
    } else {
        popBackStackTo(R.id.popToStart)
    }
}

/**
 * The when covers the four flow types exhaustively, so a new type needs its own branch here. The
 * branches differ only in the event code; the request code, fragment and feedback category are the
 * same for all.
 */
fun Fragment.createFeedbackIntentForFlow(requestCode: Int, selectedFlowType: MonthlySavingsFundFlowType): Intent? {
    return when (selectedFlowType) {
        MonthlySavingsFundFlowType.ALL_FUNDS -> createFeedbackIntent(
            requestCode,
            this,
            "CES_MonthlySavings_FNZ",
        )
        MonthlySavingsFundFlowType.BASE_FUNDS -> createFeedbackIntent(
            requestCode,
            this,
            "CES_HelpMeBAS_FNZ",
        )
        MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS -> createFeedbackIntent(
            requestCode,
            this,
            "CES_HelpMeSustainability_FNZ",
        )
        MonthlySavingsFundFlowType.EDIT -> createFeedbackIntent(
            requestCode,
            this,
            "CES_EditMonthlySavings_FNZ",
        )
    }
}

/**
 * Returns null when the fragment has no context. The title string is read only inside the let,
 * after a context is known. All other arguments are passed to CustomerFeedbackNavigation
 * unchanged.
 */
fun createFeedbackIntent(
    requestCode: Int,
    fragment: Fragment,
    eventCode: String
): Intent? {
    return fragment.context?.let { context ->
        val title = fragment.getString(R.string.sni_generic_monthly_savings)

        CustomerFeedbackNavigation.buildIntent(
            context,
            "SAVINGS_AND_INVESTMENTS_MONTHLY_SAVINGS",
            eventCode,
            requestCode,
            title,
            true
        )
    }
}

/**
 * The action string decides the content. For deleteDeposit, deleteFund and pause it picks the
 * title and message, and for the last two the regular-investment texts replace the monthly-savings
 * ones. Any other action, including edit, gets the empty string as title and message. Only edit
 * gets a feedback prompt.
 */
fun Fragment.showConfirmationDialog(
    isRegularInvestment: Boolean,
    orderType: EditOrderUiData,
    closeOnConfirm: Boolean,
    dismissListener: (requestCode: Int) -> Unit
) {
    val titleRes = when (orderType.action) {
        "deleteDeposit" -> ResourcesUtil.getString(R.string.sni_monthly_savings_ended)
        "deleteFund" -> {
            ResourcesUtil.getString(
                if (isRegularInvestment) {
                    R.string.regular_investment_end_investment_confirmation_title
                } else {
                    R.string.sni_monthly_savings_ended
                }
            )
        }
        "pause" -> {
            ResourcesUtil.getString(
                if (isRegularInvestment) {
                    R.string.regular_investment_pause_investment_confirmation_title
                } else {
                    R.string.sni_monthly_savings_paused
                }
            )
        }
        else -> ResourcesUtil.getString(R.string.generic_empty)
    }
    val title = titleRes.toOakText()

    val message = when (orderType.action) {
        "deleteDeposit" -> ResourcesUtil.getString(R.string.sni_monthly_savings_deposit_ended_content)
        "deleteFund" -> {
            ResourcesUtil.getString(
                if (isRegularInvestment) {
                    R.string.regular_investment_end_investment_confirmation_copy
                } else {
                    R.string.sni_monthly_savings_ended_content
                }
            )
        }
        "pause" -> {
            // The order date is parsed and shown as the month plus an ordinal day. If parsing
            // fails, activeDate is null, and that null is what gets passed to the format.
            val activeDate = orderType.date.parseCalendar()?.formatOrdinalDate()
            ResourcesUtil.getFormattedString(
                if (isRegularInvestment) {
                    R.string.regular_investment_pause_investment_confirmation_copy
                } else {
                    R.string.sni_monthly_savings_paused_content
                },
                activeDate
            )
        }
        else -> ResourcesUtil.getString(R.string.generic_empty)
    }.toOakText()

    val feedbackConfig = when (orderType.action) {
        "edit" -> FeedbackConfig(
            0,
            R.string.sni_monthly_savings_confirmation_dialog_feedback_title.toOakTextOrEmpty(),
            R.string.generic_feedback_thanks.toOakTextOrEmpty()
        )
        else -> null
    }

    // The cancel button text and the done message are both the generic empty string. Only the done
    // button gets a real label.
    val confirmationDialog = OakConfirmationDialog.newInstanceWithText(
        title = title,
        confirmationMessage = message,
        cancelButtonText = ResourcesUtil.getString(R.string.generic_empty).toOakText(),
        doneMessage = ResourcesUtil.getString(R.string.generic_empty).toOakText(),
        doneButtonText = R.string.generic_done.toOakTextOrEmpty(),
        feedbackConfig = feedbackConfig
    )

    // Back presses and taps outside the dialog do not dismiss it, so the user leaves through the
    // dialog's own buttons.
    confirmationDialog.isCancelable = false

    // The confirm listener receives closeOnConfirm and the dialog itself. The feedback listener
    // gets request code 0, the same value used in the edit FeedbackConfig.
    confirmationDialog.confirmListener = ConfirmDialogListener(closeOnConfirm, confirmationDialog)

    confirmationDialog.feedbackListener = FeedbackDismissListener(0, dismissListener)

    // The analytics event is sent only for deleteDeposit, and it is sent when the dialog is shown,
    // not when the user confirms.
    if (orderType.action == "deleteDeposit") {
        Analytics.trackEvent("savings-investments/holding/monthly-savings-account/delete-confirmation")
    }

    // Shown through parentFragmentManager under a fixed tag, so the dialog is attached to this
    // fragment's parent manager.
    confirmationDialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
}
