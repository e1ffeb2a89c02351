/*
 * Turns a ManagedViewState into screen changes according to the number it was built with. For type
 * 0 the fragment must be an AllTagsOverviewFragment: on Success, the view model's tags become rows
 * in tagsSection, which is placed in mainSection with spacing and the feedback section, and the
 * edit menu item is shown. With no tags, the list instead shows an empty-result message, and the
 * edit item and feedback section are hidden. States other than Success are ignored. A fragment of
 * the wrong type throws ClassCastException at the cast.
 */
package se.belleto.calritix.feature.transactions.tags

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toFormattedAmount
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.AnalysisItemClickListener
import se.belleto.calritix.feature.transactions.feedback.FeedbackSection
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.search.OakSearchFeedbackItem
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText

// Type 0 renders the tags overview, any other type closes the update screen once the tag update succeeded
class ViewStateObserver(
    private val fragment: Fragment,
    private val type: Int
) : Observer<ManagedViewState> {
    override fun onChanged(viewState: ManagedViewState) {
        when (type) {
            0 -> {
                val overviewFragment = fragment as AllTagsOverviewFragment
                val feedbackSectionLazy = overviewFragment.feedbackSectionLazy
                if (viewState is ManagedViewState.Success) {
                    val viewModel = overviewFragment.getViewModel()
                    val mainSection = overviewFragment.mainSection
                    val tagsSection = overviewFragment.tagsSection
                    // A null tag list is treated like an empty one and takes the empty-state
                    // branch.
                    val tags = viewModel.tags ?: emptyList()
                    if (tags.isNotEmpty()) {
                        overviewFragment.requireBinding().toolbar.menu?.findItem(R.id.contextualmenu_edit)?.isVisible = true
                        val items = tags.map { tag ->
                            val itemId = Objects.hash(tag.id, tag.name, tag.transactionsCount, tag.totalAmount).toLong()
                            // A null transactionsCount is shown as 1. The same number picks the
                            // plural form and fills it in, so a count of 3 selects the form for 3
                            // and prints 3.
                            val quantityString = overviewFragment.resources.getQuantityString(
                                R.plurals.tags_overview_tag_number_of_transactions,
                                tag.transactionsCount ?: 1,
                                tag.transactionsCount ?: 1
                            )
                            OakListItem(
                                firstLineConfig = TextConfig(OakText(tag.name), null),
                                secondLineConfig = TextConfig(OakText(quantityString), null),
                                rightValueConfig = ValueConfig(OakText(tag.totalAmount?.let { it.toFormattedAmount() })),
                                itemId = itemId,
                                onItemClick = AnalysisItemClickListener(21, overviewFragment, tag)
                            )
                        }
                        // tagsSection is filled before being nested in mainSection; the true
                        // argument asks Groupie's diff to detect moved rows.
                        tagsSection.update(items, true)
                        mainSection.update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                                tagsSection,
                                OakSpaceItem(OakSpacingSize.QUAD),
                                feedbackSectionLazy.value as FeedbackSection
                            ),
                            true
                        )
                    } else {
                        overviewFragment.requireBinding().toolbar.menu?.findItem(R.id.contextualmenu_edit)?.isVisible = false
                        mainSection.update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                                OakSpaceItem(OakSpacingSize.QUAD),
                                OakSpaceItem(OakSpacingSize.QUAD),
                                OakSearchFeedbackItem(
                                    OakSearchFeedback.Type.NO_RESULT,
                                    OakText(R.string.no_tagged_transactions),
                                    OakText(R.string.no_tagged_transactions_description)
                                )
                            ),
                            true
                        )
                        (feedbackSectionLazy.value as FeedbackSection).hide()
                    }
                }
            }
            else -> {
                // Unlike the observer inside UpdateATagFragment, this path does not pass the tag
                // or transactions to TagTransactionsActivityViewModel; it only finishes the
                // activity.
                val updateFragment = fragment as UpdateATagFragment
                if (viewState is ManagedViewState.Success && updateFragment.getViewModel().tagUpdated) {
                    updateFragment.activity?.finish()
                }
            }
        }
    }
}
