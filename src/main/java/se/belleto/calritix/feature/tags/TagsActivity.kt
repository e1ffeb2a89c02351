/*
 * Hosts the tags screens. On first creation it reads a Transaction from a bundle nested in the
 * launch intent. It then passes that Transaction as the "transaction" argument of the tags
 * navigation graph and starts at the tags fragment. Back always closes the activity.
 */
package se.belleto.calritix.feature.tags

import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController

class TagsActivity : BaseActivity(R.layout.activity_tags) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The enabled callback takes every Back press, so Back never pops destinations inside the
        // graph.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )

        // After recreation the NavController restores its own graph and back stack, and setting
        // the graph again would reset them.
        if (savedInstanceState == null) {
            // If no NavController is found, no graph is set.
            getNavController(R.id.nav_tags_host)?.let { navController ->

                val extraBundle = intent.getBundleExtra("extraBundle")
                // This is null when either the "extraBundle" extra or the transaction inside it is
                // missing, and the graph then receives a null "transaction".
                val transactionArgs = getTransactionArgs(extraBundle)

                val bundle = Bundle().apply { putParcelable("transaction", transactionArgs) }

                navController.navInflater.inflate(R.navigation.nav_graph_tags).run {
                    // Start directly at the tags fragment.
                    setStartDestination(R.id.TagsFragment)
                    navController.setGraph(this, bundle)
                }
            }
        }
    }

    private fun getTransactionArgs(bundle: Bundle?): Transaction? {
        var transaction: Transaction? = null

        when {
            // API 33 added the class-typed getParcelable, and older versions fall back to the
            // untyped call.
            Build.VERSION.SDK_INT >= 33 -> {
                transaction =
                    bundle?.getParcelable("extraTransaction", Transaction::class.java)
            }

            else -> {
                transaction =
                    bundle?.getParcelable<Transaction>("extraTransaction")
            }
        }
        return transaction
    }
}
