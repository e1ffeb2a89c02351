package se.belleto.calritix.feature.openaccount

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.core.navigation.EXTRA_OPEN_ACCOUNT_TYPE
import se.belleto.calritix.feature.openaccount.model.DepositAccount
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.general.model.ErrorMessages
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/** The account type (AccountType's ordinal, extra of createOpenAccountIntent) the flow opens an account of. */
fun Intent.getAccountType(): AccountType? =
    getIntExtra(EXTRA_OPEN_ACCOUNT_TYPE, -1).let { AccountType.entries.getOrNull(it) }

/** The same, for callers that name it so. */
fun Intent.accountType(): AccountType? = getAccountType()

/** The server's error messages, for callers that read them so. */
fun TdeErrorResponse.getErrorMessages(): ErrorMessages? = errorMessages

/** The page the name step is tracked as. */
fun AwesomeFragment.createAccountAnalyticsInfo(): AnalyticsInfo = AnalyticsInfo(analyticsCreateAccountPrefix() + "enter-details")

/** The page the review step is tracked as. */
fun AwesomeFragment.analyticsCreateAccount(): AnalyticsInfo = AnalyticsInfo(analyticsCreateAccountPrefix() + "review-approve")

/** Where the pages of the flow are tracked: under the account type it opens. */
fun AwesomeFragment.analyticsCreateAccountPrefix(): String =
    if (activity?.intent?.getAccountType() == AccountType.PRIVATE) "accounts/open-account/private-account/"
    else "accounts/open-account/e-savings-account/"

/** The flow's screens lie in the activity's nav host. */
fun Activity.findNavController(): NavController = findNavController(R.id.nav_host)

/** The list of the review step, an item under the other. */
fun RecyclerView.setupDecorations() {
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
}

/** Shows that the bank is asked ([text] says what for, where given). */
fun AwesomeFragment.setupLoadingState(text: String?) {
    text?.let { activity?.title = it }
}

fun AwesomeFragment.showLoadingState(text: String?) {
    (activity as? AwesomeActivity)?.setLoadingState(true)
}

/**
 * The account is open: a dialog says so, with [accountInformation]'s name and number, and when
 * [isFeedbackEnabled] asks for a rating, which opens the customer feedback through [feedbackActivityResultLauncher].
 */
internal fun CreateAccountReviewFragment.showCompletionDialog(
    accountType: AccountType?,
    isFeedbackEnabled: Boolean,
    accountInformation: DepositAccount?,
    feedbackActivityResultLauncher: ActivityResultLauncher<Intent>,
): OakConfirmationDialog {
    val title = if (accountType == AccountType.PRIVATE) R.string.new_account_private_done_title else R.string.new_account_savings_done_title
    return OakConfirmationDialog.newInstanceWithText(
        OakText(title),
        OakText(accountInformation?.name),
        OakText(R.string.new_account_done_account_number),
        OakText(accountInformation?.fullyFormattedNumber),
        OakText(R.string.generic_close),
        null
    ).also { dialog ->
        if (isFeedbackEnabled) {
            dialog.feedbackListener = CompletionDialogFeedbackListener(this, feedbackActivityResultLauncher, "open_account_done")
        }
        dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { activity?.finish() }
        dialog.show(parentFragmentManager, "openAccountDone")
    }
}
