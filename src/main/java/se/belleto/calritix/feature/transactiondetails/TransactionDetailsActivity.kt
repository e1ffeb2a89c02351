/*
 * Shows transaction details through a navigation graph. On first creation it reads a Transaction
 * from the launching intent's bundle extra and passes it as the start destination's argument.
 */
package se.belleto.calritix.feature.transactiondetails

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerById

internal class TransactionDetailsActivity : BaseActivity(R.layout.activity_transaction_details) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back press finishes the whole activity and does not pop fragments in the navigation
        // host.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // When the activity is recreated, this step is skipped, so the graph is not set again over
        // restored navigation state.
        if (savedInstanceState == null) {
            findNavControllerById(R.id.nav_transaction_details_host)?.apply {
                // A missing bundle or key yields null, and that null is still put into the
                // arguments.
                val transaction = intent.getBundleExtra("extraBundle")?.let { extraBundle ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        extraBundle.getParcelable("extraTransaction", Transaction::class.java)
                    } else {
                        extraBundle.getParcelable<Transaction>("extraTransaction")
                    }
                }
                val startDestinationArgs = Bundle().apply {
                    // The runtime type check picks the Parcelable or Serializable put. If
                    // Transaction implements neither, the arguments stay empty.
                    if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
                        putParcelable("transaction", transaction)
                    } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
                        putSerializable("transaction", transaction as Serializable?)
                    }
                }

                // The start destination is set in code so that setGraph can attach the arguments
                // to it.
                val navGraph = navInflater.inflate(R.navigation.nav_graph_transaction_details)
                navGraph.setStartDestination(R.id.TransactionDetailsFragment)
                setGraph(navGraph, startDestinationArgs)
            }
        }
    }
}
