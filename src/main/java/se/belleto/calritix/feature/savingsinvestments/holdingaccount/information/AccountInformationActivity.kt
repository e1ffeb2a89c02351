/*
 * Hosts the holding account information screen and handles renaming the account.
 * AccountInformationFragment asks this activity, as its listener, to open
 * ChangeAccountNameFragment. When the rename succeeds, this activity stores the new name in the
 * intent extras that the fragment reads from, then re-renders the fragment.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.information

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.engagement.ChangeAccountNameFragment
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession

class AccountInformationActivity : SavingsInvestmentsAnalyticsActivity(), AccountInformationListener, ChangeAccountNameFragment.ChangeAccountNameListener {

    override fun getLayoutResId(): Int = R.layout.activity_frame_layout

    override fun getTitleResId(): Int = R.string.empty_label

    override fun onResume() {
        super.onResume()

        // onResume runs on every return to the screen, so the tag check keeps a second information
        // fragment from being stacked on top of the first.
        if (isFragmentMissing(AccountInformationFragment.TAG)) {
            addFragment(AccountInformationFragment(), R.id.activity_frame_layout)
        }
    }

    override fun showChangeAccountName(accountName: String?, accountNumber: String?, changeNameLink: Link?) {

        val fragment = ChangeAccountNameFragment()
        fragment.changeNameLink = changeNameLink
        fragment.accountName = accountName
        showFragment(fragment)
    }

    override fun onAccountNameChanged(accountName: String?) {

        val fragment = findFragmentByTag(AccountInformationFragment.TAG) as AccountInformationFragment?

        fragment?.apply {
            // renderDetails reads the name from this intent extra, so the new name must be written
            // to the intent before the call that re-renders.
            activity?.intent?.putExtra("extraAccountName", accountName)
            renderDetails()
        }
        // Both session caches are cleared after any rename, even when the information fragment is
        // not found.
        SavingsInvestmentsSession.cachedOverview = null
        SavingsInvestmentsSession.cachedHoldings = null
    }
}
