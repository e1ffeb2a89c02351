package se.belleto.calritix.feature.accountmanager.account.history

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The pages of an account's summary, in their order; the transactions come last. */
enum class AccountSummaryTabs(@StringRes val titleRes: Int) {
    ACCOUNT_INFORMATION(R.string.ptr_account_summary_tab_information),
    ACCOUNT_FUTURE_PAYMENT(R.string.ptr_account_summary_tab_future_payments),
    ACCOUNT_HISTORY(R.string.ptr_account_summary_tab_transactions),
}

/** What the summary's pages may ask of it: to give up or retry the bank's calls. */
interface AccountSummaryInformation : se.belleto.calritix.core.ui.util.NetworkErrorDialogHost {
    fun cancelApi()

    fun retryApi()

    override fun onRetry() = retryApi()

    override fun onBackClicked() = cancelApi()
}

/** A page of the summary that takes the d-pad keys: it answers whether the header should show (true) or fold away. */
interface AccountViewPagerFragment {
    fun onDPadEvent(keyCode: Int): Boolean?
}
