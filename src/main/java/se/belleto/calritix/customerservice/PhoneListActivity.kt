/*
 * Standalone host for PhoneListFragment that finishes when the list reports it is done. The
 * session is never checked, so the activity also opens while logged out.
 */
package se.belleto.calritix.customerservice

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class PhoneListActivity: AwesomeActivity(), PhoneListFragment.PhoneListListener {

    override fun getTitleRes() = R.string.customer_service_title

    override fun shouldCheckSession() = false

    override fun getLayoutId() = R.layout.activity_frame_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Standalone mode applies under the new navigation, or whenever no user is logged in.
        if (NavigationConfigs.ShowNewNavigation.isEnabled() || !sessionStore.session.isLoggedIn) {
            enableStandaloneMode()
        }

        // The tag check keeps recreation from adding a second list.
        if (isFragmentNotAdded("se.belleto.calritix.customerservice.PhoneListFragment")) {
            showFragment(PhoneListFragment(), R.id.activity_frame_layout, true, false, 0, 0)
        }
    }

    override fun onPhoneListDone() = finish()

}
