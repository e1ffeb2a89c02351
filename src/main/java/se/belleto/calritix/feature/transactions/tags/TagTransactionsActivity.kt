/*
 * Hosts the tag navigation graph and picks its start screen from the launch intent. On finish, it
 * returns the shared view model's record of changes as the result. If an EXTRA_TAG extra is
 * present, the graph starts at that tag's transaction list with the tag as an argument; otherwise
 * it starts at the all-tags overview. Fragments write changed transactions, the tag and the edit
 * or delete flags into the activity-scoped view model, and finish copies them into result extras.
 */
package se.belleto.calritix.feature.transactions.tags

import android.app.Activity
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.common.extensions.finishWithResult
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.feature.transactions.NavGraphTagTransactionsDirections
import se.belleto.calritix.feature.transactions.analytics.TagsAnalyticsFactory

class TagTransactionsActivity : AwesomeActivity() {

    /**
     * Scoped to this activity, so fragments calling ViewModelProvider(requireActivity()) get the
     * same instance and share its fields.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[TagTransactionsActivityViewModel::class.java]
    }

    override fun getLayoutResId() = R.layout.activity_nav_host

    override fun getTitleResId() = R.string.transactions_details_tags

    /**
     * Set only by the back callback. Every other way of finishing reports false.
     */
    private var activityCancelled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsPageNameStore.register(TagsAnalyticsFactory)
        // When no navigation controller is found, no graph is set.
        val navController = findNavControllerOrNull(R.id.nav_host)

        if (navController != null) {
            val inflater = navController.navInflater
            val graph = inflater.inflate(R.navigation.nav_graph_tag_transactions)

            // If the extra is present but holds null, the let block is skipped and no graph is
            // set.
            if (intent.hasExtra(Companion.EXTRA_TAG)) {
                val tag = intent.getStringExtra(Companion.EXTRA_TAG)

                tag?.let {
                    graph.setStartDestination(R.id.TagTransactionsList)
                    // The start arguments are taken from the generated directions, so their keys
                    // match what the tag list destination reads.
                    val arguments = NavGraphTagTransactionsDirections.actionToTagTransactionsList(0, tag).arguments
                    navController.setGraph(graph, arguments)
                }
            } else {
                graph.setStartDestination(R.id.AllTagsOverview)
                navController.graph = graph
            }
        }
        // This callback is always enabled, so back on the start screen flags the result as
        // cancelled before finishing.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activityCancelled = true
                finish()
            }
        })
    }

    /**
     * Overriding finish means every way of closing the activity sets the same result, including
     * the tag list fragment calling finish after deletion. The result code is always RESULT_OK,
     * and cancellation is reported only through EXTRA_ACTIVITY_CANCELLED.
     */
    override fun finish() {
        finishWithResult(
            Activity.RESULT_OK,
            EXTRA_RESULT_UPDATED_TRANSACTIONS to ArrayList(viewModel.updatedTransactions),
            EXTRA_TAG_DELETED to viewModel.isTagDeleted,
            EXTRA_TAG_EDITED to viewModel.isTagEdited,
            EXTRA_TAG to viewModel.tag,
            EXTRA_ACTIVITY_CANCELLED to activityCancelled
        )
        super.finish()
    }

    companion object {
        /**
         * Result and argument keys that the tag list fragment also reads when it handles returned
         * data.
         */
        const val EXTRA_RESULT_UPDATED_TRANSACTIONS = "extraResultUpdatedTransactions"
        const val EXTRA_TAG_DELETED = "extraTagDeleted"
        const val EXTRA_TAG_EDITED = "extraTagEdited"
        const val EXTRA_TAG = "extraTag"
        const val EXTRA_ACTIVITY_CANCELLED = "extraActivityCancelled"
        const val EXTRA_NEW_EXPENSE_TAG = "extraEditExistingTag"
        const val EXTRA_SHOW_EDIT_SNACKBAR = "extraIsUpdateTag"
        const val EXTRA_TRANSACTION_RESULT = "extraTransaction"

        const val DEFAULT_REQUEST_CODE = 0
    }
}
