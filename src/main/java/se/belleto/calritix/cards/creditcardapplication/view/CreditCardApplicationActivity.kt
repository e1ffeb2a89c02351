/*
 * Hosts the credit card application flow by inflating the nav host layout and attaching the flow's
 * navigation graph to the NavHostFragment it contains.
 */
package se.belleto.calritix.cards.creditcardapplication.view

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class CreditCardApplicationActivity : BaseActivity(R.layout.nav_host_credit_card_application) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (supportFragmentManager.findFragmentById(R.id.nav_host_credit_card_application) as? NavHostFragment)?.run {
            // Runs on every onCreate, recreation included; if the fragment is missing or of
            // another type, no graph is set.
            navController?.setGraph(R.navigation.nav_graph_credit_card_application)
        }
    }

}
