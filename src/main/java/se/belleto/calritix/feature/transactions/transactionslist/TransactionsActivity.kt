package se.belleto.calritix.feature.transactions.transactionslist

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull

/** All the customer's transactions, newest first, to search and filter (the start page's "Visa alla"). */
class TransactionsActivity : AwesomeActivity() {

    override fun getLayoutResId() = R.layout.activity_nav_host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findNavControllerOrNull(R.id.nav_host)?.setGraph(R.navigation.nav_graph_transactions)
    }
}
