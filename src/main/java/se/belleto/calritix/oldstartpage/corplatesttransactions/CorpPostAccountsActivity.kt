package se.belleto.calritix.oldstartpage.corplatesttransactions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.oldstartpage.service.startPageService

/**
 * Where the "edit" of the corporate latest transactions swidget leads: loads the accounts the
 * favourite is chosen among and shows them in [CorpFavouriteAccountFragment]; it closes with that
 * dialog.
 */
class CorpPostAccountsActivity : BaseActivity(0) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is CorpFavouriteAccountFragment && !isChangingConfigurations) finish()
            }
        }, false)
        if (supportFragmentManager.fragments.any { it is CorpFavouriteAccountFragment }) return
        lifecycleScope.launchWhenStarted {
            // A failed load shows the dialog's no-accounts error.
            val accounts = (startPageService.fetchFavouriteAccounts() as? RepoResult.Success)?.data?.accounts.orEmpty()
            CorpFavouriteAccountFragment()
                .apply { arguments = bundleOf(CorpFavouriteAccountFragment.LIST_OF_ACCOUNTS to ArrayList(accounts)) }
                .show(supportFragmentManager, null)
        }
    }
}
