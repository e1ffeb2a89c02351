/*
 * Provider functions that each build one object for the tags overview fragment: the list adapter
 * holding its main section, the feedback section, the activity-scoped view model, a view model
 * factory and the list item decoration. Each is declared to return Any, so callers cast the value
 * they get, as is done with customerFeedbackViewModelLazy.
 */
package se.belleto.calritix.feature.transactions.tags

import androidx.lifecycle.ViewModelProvider
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.feedback.CustomerFeedbackViewModel
import se.belleto.calritix.feature.transactions.feedback.FeedbackSection
import se.belleto.calritix.ui.decorator.OakItemDecoration

class AllTagsOverviewLazyProvider(
    private val fragment: AllTagsOverviewFragment
) : () -> Any? {
    override fun invoke(): Any {
        return GroupAdapter<GroupieViewHolder>().apply {
            add(fragment.mainSection)
        }
    }
}

class AllTagsOverviewFeedbackLazyProvider(
    private val fragment: AllTagsOverviewFragment
) : () -> Any? {
    /**
     * Reading customerFeedbackViewModelLazy here means that view model is created before this
     * section if it does not exist yet.
     */
    override fun invoke(): Any = FeedbackSection(
        feedbackViewModel = fragment.getViewModel(),
        customerFeedbackViewModel = fragment.customerFeedbackViewModelLazy.value as CustomerFeedbackViewModel,
        customerFeedbackQuestion = R.string.engagement_manager_tags_feedback_question,
        onFeedbackClicked = fragment::onCustomerFeedbackClicked
    )
}

class AllTagsOverviewViewModelLazyProvider(
    private val fragment: AllTagsOverviewFragment
) : () -> Any? {
    /**
     * Scoped to the activity, so fragments of the same activity get one shared
     * TagTransactionsActivityViewModel instance.
     */
    override fun invoke(): Any = ViewModelProvider(fragment.requireActivity())
        .get(TagTransactionsActivityViewModel::class)
}

class AllTagsOverviewViewModelFactoryLazyProvider(
    private val fragment: AllTagsOverviewFragment
) : () -> Any? {
    override fun invoke(): Any = AllTagsOverviewViewModelFactory(fragment)
}

class AllTagsOverviewItemDecorationLazyProvider(
    private val fragment: AllTagsOverviewFragment
) : () -> Any? {
    override fun invoke(): Any {
        return OakItemDecoration.Builder(fragment.requireContext()).apply {
            decoration.drawBackground = false
            addItemLayout(R.layout.oak_list_item)
            showHeaderDivider(true)
        }.decoration
    }
}
