/*
 * Hosts the transaction details screen. onCreate records a page view, registers the transactions
 * analytics factory and sets up the toolbar. It then adds either a corporate or a private details
 * fragment into the frame layout, chosen by the app config, and copies the intent's extras into
 * the fragment's arguments. On finish it reads the activity-scoped TransactionDetailsViewModel,
 * and that model's list of updated transactions decides whether a result goes back to the caller.
 * The view model is created lazily on first access and is tied to this activity, so onCreate and
 * finish share one instance.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.common.extensions.finishWithResult
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.transactions.analytics.TransactionsAnalyticsFactory
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.TransactionDetailsViewModel
import se.belleto.calritix.general.model.AbstractAccount
import se.belleto.calritix.paymenttransfer.model.BaseTransaction
import se.belleto.calritix.paymenttransfer.model.Transaction
import tracking.trackPageView

@StabilityInferred(parameters = 0)
class TransactionDetailsActivity : AwesomeActivity() {

    /**
     * Scoped to the activity through ViewModelProvider(this), so it survives recreation and is
     * shared by whatever fragment this activity hosts.
     */
    private val viewModel: TransactionDetailsViewModel by lazy {
        ViewModelProvider(this).get(TransactionDetailsViewModel::class.java)
    }

    companion object {}

    override fun getTitleResId(): Int {
        return R.string.transaction_details_title
    }

    fun hasCustomToolbar(): Boolean {
        return false
    }

    override fun finish() {
        // A result is set here only when at least one transaction was changed. With an empty list
        // this code sets no result.
        if (viewModel.updatedTransactions.isNotEmpty()) {
            // Result code 2 carries a copy of the updated list as an ArrayList, plus the tag edit
            // value and the tag deletion flag.
            finishWithResult(
                2,
                "extraResultUpdatedTransactions" to ArrayList(viewModel.updatedTransactions),
                "extraEditExistingTag" to viewModel.editExistingTag,
                "extraIsTagDeleted" to viewModel.isTagDeleted
            )
        }

        // Runs in both cases, so the activity closes whether or not a result was set.
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page view is recorded on every onCreate, including a recreation after rotation,
        // because savedInstanceState is not checked here.
        trackPageView("expense-control/transaction-details", AdobeTracker)

        AnalyticsPageNameStore.register(TransactionsAnalyticsFactory)

        setupToolbar()

        // Corporate configs get a fragment that takes only the transaction. The private branch
        // also passes the account, the institute and the tag.
        if (AppConfigStore.getConfig().isCorporate()) {
            val corpTransactionDetailsFragment = "se.belleto.calritix.engagement.transactiondetails.TransactionDetailsCorpFragment"
            // canAddFragment is keyed by the class name string, which keeps the fragment from
            // being added a second time when the activity is recreated.
            if (canAddFragment(corpTransactionDetailsFragment)) {
                // API 33 (TIRAMISU) and later use the typed getParcelableExtra, and older versions
                // fall back to the reified form. A missing extra gives null, which is passed on in
                // the arguments as it is.
                val transaction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("extraTransaction", Transaction::class.java)
                } else {
                    intent.getParcelableExtra<Transaction>("extraTransaction")
                }
                addFragment(
                    TransactionDetailsCorpFragment().apply {
                        arguments = bundleOf(
                            "argumentTransaction" to transaction,
                        )
                    },
                    R.id.activity_frame_layout, false, false, 0, 0
                )
            }
        } else {
            val privateTransactionDetailsFragment = "se.belleto.calritix.engagement.transactiondetails.TransactionDetailsPrivateFragment"
            if (canAddFragment(privateTransactionDetailsFragment)) {
                val transaction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The private branch reads the same key as BaseTransaction, while the
                    // corporate branch reads it as Transaction.
                    intent.getParcelableExtra("extraTransaction", BaseTransaction::class.java)
                } else {
                    intent.getParcelableExtra<BaseTransaction>("extraTransaction")
                }
                val account = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("extraAccount", AbstractAccount::class.java)
                } else {
                    intent.getParcelableExtra<AbstractAccount>("extraAccount")
                }
                val institute = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("extraInstitute", AggregatedInstitute::class.java)
                } else {
                    intent.getParcelableExtra<AggregatedInstitute>("extraInstitute")
                }
                // The tag arrives under extraEditExistingTag in the intent but is stored under
                // extraTag in the fragment arguments, so the key is renamed on the way in.
                val tag = intent.getStringExtra("extraEditExistingTag")
                addFragment(
                    TransactionDetailsPrivateFragment().apply {
                        arguments = bundleOf(
                            "extraTransaction" to transaction,
                            "extraAccount" to account,
                            "extraInstitute" to institute,
                            "extraTag" to tag
                        )
                    },
                    R.id.activity_frame_layout, false, false, 0, 0
                )
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_frame_layout
    }
}
