/*
 * Builds one object for the tag transactions fragment on each invoke, and the index decides which.
 * Index 0 gives a FeedbackSection wired to the connected-accounts and customer-feedback view
 * models, the tags feedback question and the fragment's click handler. Index 1 gives a Groupie
 * adapter given the fragment's transactionsSection. Any other index gives the
 * TagTransactionsActivityViewModel.
 */
package se.belleto.calritix.feature.transactions.tags

import androidx.lifecycle.ViewModelProvider
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.feedback.FeedbackSection

// index 0: feedback section, 1: adapter, otherwise the activity-scoped view model
class ListTagTransactionsInitalizer(
        val fragment: ListTagTransactionsFragment,
        val index: Int
) : () -> Any {
    /**
     * The return type is Any, so the caller must cast the result to the type that matches the
     * index.
     */
    override fun invoke(): Any {
        when (index) {
            0 -> {
                return FeedbackSection(
                    fragment.getConnectedAccountsViewModel(),
                    fragment.customerFeedbackViewModel,
                    R.string.engagement_manager_tags_feedback_question,
                    fragment::onCustomerFeedbackClicked
                )
            }

            1 -> {
                // Each call creates a new adapter, so calling again does not return the one built
                // before.
                val adapter = GroupAdapter<GroupieViewHolder>()
                adapter.N(fragment.transactionsSection)
                return adapter
            }

            else -> {
                // Because the provider is scoped to the activity, fragments in the same activity
                // get the same view model instance.
                return ViewModelProvider(fragment.requireActivity()).get(TagTransactionsActivityViewModel::class)
            }
        }
    }

}
