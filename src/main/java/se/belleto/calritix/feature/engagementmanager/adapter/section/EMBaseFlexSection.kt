/*
 * Builds the expense-types block of the engagement manager landing list from the view model. The
 * block holds a header with a change action, then a base/flex graph or an empty-graph placeholder,
 * then one row each for flex and base spending, and finally a spacer. The section rebuilds itself
 * whenever viewState changes and once at construction. It only rebuilds in the success state, and
 * an empty transaction list clears it. Tapping the graph or a row hands the matching spending
 * amount to the supplied callback.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.ContinueClickListener
import se.belleto.calritix.feature.engagementmanager.adapter.item.BaseFlexGraphItem
import se.belleto.calritix.feature.engagementmanager.adapter.item.EmptyGraphItem
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class EMBaseFlexSection(
    owner: LifecycleOwner,
    val viewModel: EMLandingPageTransactionsViewModel,
    val changeListener: ContinueClickListener,
    val onFlexGraphClick: (Double) -> Unit,
    val onBaseGraphClick: (Double) -> Unit
) : Section() {
    init {
        // The observer handles later state changes, and the direct call right after it renders at
        // once if the state is already success.
        viewModel.viewState.observe(owner) { populateItems() }
        populateItems()
    }

    fun populateItems() {
        // A non-success state leaves the items already shown untouched rather than clearing them.
        if (viewModel.viewState.value !is ManagedViewState.Success) return

        if (viewModel.transactions.none()) {
            clear()
            return
        }

        val header = OakHeaderActionItem(
            OakText(R.string.engagement_manager_types_of_expenses),
            OakText(R.string.generic_change),
            onClickListener = changeListener
        )

        // The real graph is drawn only when at least one amount is below zero. For example, base
        // 0.0 and flex 0.0 give the placeholder, while base -500.0 and flex 0.0 give the graph.
        val graph =
            if (viewModel.baseSpending >= 0.0 && viewModel.flexSpending >= 0.0) {
                EmptyGraphItem(R.layout.em_empty_graph)
            } else {
                BaseFlexGraphItem(
                    viewModel.baseSpending,
                    viewModel.flexSpending,
                    onFlexGraphClick,
                    onBaseGraphClick
                )
            }

        val flex = OakListItem(
            leftDrawable = R.drawable.em_ic_color_circle_orange,
            firstLineConfig = TextConfig(OakText(R.string.engagement_manager_flex_title), null),
            rightValueConfig = ValueConfig(viewModel.flexSpending.formatAmount().toOakText()),
            itemId = Objects.hash(R.layout.oak_list_item, R.string.engagement_manager_flex_title).toLong(),
            onItemClick = { onFlexGraphClick(viewModel.flexSpending) }
        )

        val base = OakListItem(
            leftDrawable = R.drawable.em_ic_color_circle_turquoise,
            firstLineConfig = TextConfig(OakText(R.string.engagement_manager_base_title), null),
            rightValueConfig = ValueConfig(viewModel.baseSpending.formatAmount().toOakText()),
            itemId = Objects.hash(R.layout.oak_list_item, R.string.engagement_manager_base_title).toLong(),
            onItemClick = { onBaseGraphClick(viewModel.baseSpending) }
        )

        val listItems = listOf(header, graph, flex, base, OakSpaceItem(OakSpacingSize.DEFAULT))

        // The set holds the single list, so update runs exactly once, and true lets the diff
        // detect moved items.
        setOf(listItems).forEach { setItems ->
            update(setItems, true)
        }
    }
}
