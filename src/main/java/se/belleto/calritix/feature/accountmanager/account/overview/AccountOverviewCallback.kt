package se.belleto.calritix.feature.accountmanager.account.overview

import android.os.Bundle
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.investmentAccount.overview.OverviewFragment
import se.belleto.calritix.feature.pensionadvice.PensionAdviceFragment

/**
 * A fragment result listener shared by several screens, told apart by [kind].
 *
 * 17: the investment account overview's "orderDeletedKey": an order was cancelled, the account is fetched again.
 * 26: a pension advice screen's "cancel the advice?" dialog: its positive button ends the advice.
 */
class AccountOverviewCallback(
    private val target: Any,
    private val kind: Int,
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) {
        when (kind) {
            17 -> (target as OverviewFragment).viewModel?.reloadData()
            26 -> {
                val clickType = result.getString(AlertDialogFragment.RESULT_CLICK_TYPE)
                if (clickType == AlertDialogFragment.ClickType.POSITIVE.name) {
                    (target as PensionAdviceFragment).resetAndFinish()
                }
            }
        }
    }
}
