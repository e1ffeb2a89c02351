package se.belleto.calritix.settings.bankid.extend.activity

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull

/**
 * Extends a Mobile BankID for use with more of the bank's services: the extension's graph, opened
 * at the activation of one BankID when launched with "extraLaunchToActivate" and its "extraUHI".
 */
class ExtendMobileBankIdMainActivity : BaseActivity(R.layout.nav_host_extend_bankid) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findNavControllerOrNull(R.id.nav_host_extend_bankid)?.apply {
            setGraph(navInflater.inflate(R.navigation.nav_graph_extend_bankid), intent.extras)
        }
    }

    companion object {
        const val EXTRA_LAUNCH_TO_ACTIVATE = "se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity.extraLaunchToActivate"
        const val EXTRA_UHI = "se.belleto.calritix.settings.bankid.extend.activity.ExtendMobileBankIdMainActivity.extraUHI"
    }
}
