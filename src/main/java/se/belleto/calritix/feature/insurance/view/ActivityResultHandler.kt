package se.belleto.calritix.feature.insurance.view

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositViewModel
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.core.ui.util.AlertDialogFragment

/**
 * A fragment result listener of an activity, shared by several screens, told apart by [kind].
 *
 * 12: the pension advice's "cancel the advice?" dialog: its positive button closes the advice.
 * 3 (an activity result): the signing of an investment account's deposit; once signed the deposit is approved.
 * 20 (an activity result): the login that the open investment account flow asks for; the flow
 * closes when the customer did not log in.
 * 24 (a pull to refresh): a holding account's pull is handed to the screen as the result of request 24.
 */
class ActivityResultHandler(
    private val owner: Any,
    private val kind: Int,
) : FragmentResultListener, ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {

    /** The activity: [owner], or the activity of the fragment [owner] (3: the investment account deposit's signing). */
    private val activity: FragmentActivity get() = (owner as? Fragment)?.requireActivity() ?: owner as FragmentActivity

    override fun onRefresh() {
        when (kind) {
            24 -> (activity as? SavingsInvestmentsAnalyticsActivity)?.handleResult(24, null)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            20 -> if (result.resultCode != Activity.RESULT_OK) activity.finish()
            // The deposit is signed: the bank is asked for it, and the confirmation follows its answer.
            3 -> if (result.resultCode == Activity.RESULT_OK) InvestmentAccountDepositViewModel.fromContext(activity)?.approveSigned()
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (kind) {
            12 -> {
                if (result.getString(AlertDialogFragment.RESULT_CLICK_TYPE) == AlertDialogFragment.ClickType.POSITIVE.name) {
                    activity.finish()
                }
            }
        }
    }
}
