package se.belleto.calritix.settings.bankid.order.activity

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.settings.bankid.common.isYouthApp

/**
 * Orders a Mobile BankID: the order flow's graph, from its landing (a youth customer's own
 * landing), with the intent's extras as the landing's arguments ("orderToSameDevice", "isOnboarding").
 */
class OrderBankIdActivity : BaseActivity(R.layout.nav_host_order_bankid) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findNavControllerOrNull(R.id.nav_host_order_bankid)?.apply {
            val graph = navInflater.inflate(R.navigation.nav_graph_andromeda_order_bankid).apply {
                if (isYouthApp()) setStartDestination(R.id.andromeda_order_bank_id_youth_landing_fragment)
            }
            setGraph(graph, intent.extras)
        }
    }
}
