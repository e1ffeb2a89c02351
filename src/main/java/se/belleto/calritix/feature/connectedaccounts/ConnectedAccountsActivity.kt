/*
 * Hosts the connected accounts screen in its layout and, once base creation finishes, hands C0 a
 * listener built around this activity.
 */
package se.belleto.calritix.feature.connectedaccounts

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class ConnectedAccountsActivity : BaseActivity(R.layout.activity_connected_accounts) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        C0().a(ConnectedAccountsOnCreateListener(this))
    }
}
