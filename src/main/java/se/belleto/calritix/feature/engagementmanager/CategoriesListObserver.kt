/*
 * Reacts to four kinds of LiveData updates for a categories list screen filtered by a tag, using
 * `type` to decide how to read each value. A completed tag deletion shows a snackbar. A new tag
 * name updates the toolbar and tag view model, then refreshes the categories view model with that
 * tag as its only filter. A finished category load rebuilds the fragment's root, summary and
 * show-transactions sections. A new income period reloads categories only when the selected period
 * differs from the loaded one. All state is held by the fragment and its view models; the observer
 * itself keeps none.
 */
package se.belleto.calritix.feature.engagementmanager

import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.extensions.formatted
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.common.extensions.toAmount
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.adapter.item.NoTransactionsItem
import se.belleto.calritix.feature.transactions.category.viewmodel.IncomePeriod
import se.belleto.calritix.feature.transactions.tags.tagDisplayName
import se.belleto.calritix.feature.transactions.tags.toTagKey
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.showStyled

/**
 * Each `type` expects a matching value class, because the value is cast without checking: 0 a
 * Boolean, 1 a String, 2 a ManagedViewState, any other number an IncomePeriod; a mismatch throws
 * ClassCastException.
 */
class CategoriesListObserver(
    val fragment: CategoriesListFragment,
    val type: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // tag delete

                val isComplete = value as Boolean

                // A false completion flag does nothing, so no snackbar is shown and the screen
                // stays put.
                if (isComplete) {
                    // The snackbar is anchored to the activity's content view rather than the
                    // fragment's own view.
                    Snackbar.make(
                        fragment.requireActivity().findViewById<View>(android.R.id.content),
                        R.string.tag_deleted,
                        Snackbar.LENGTH_SHORT
                    ).showStyled()

                    NavHostFragment.findNavController(fragment).j()

                }
            }
            // The raw tag string is used in two forms: its display name for the toolbar and tag
            // view model, and its key form for the categories filter.
            1 -> {
                (value as String).apply {
                    (fragment.activity as? AwesomeActivity)?.let { activity ->
                        activity.setToolbarTitle(OakText(this.tagDisplayName()).resolve(activity).toString())
                        // This runs inside the AwesomeActivity check, so on any other host
                        // activity the tag view model keeps its old name.
                        fragment.tagViewModel().setTagName(this.tagDisplayName())
                    }

                    // The filter is replaced with a one-element list before refresh, so the reload
                    // uses only the new tag.
                    fragment.categoriesViewModel().tags = listOf(this.toTagKey())
                    fragment.categoriesViewModel().refresh()
                }
            }
            2 -> {
                // Null, loading or failed states fall through untouched, leaving the previous
                // sections on screen.
                if ((value as ManagedViewState<*>?) is ManagedViewState.Success<*>) {
                    if (fragment.categoriesViewModel().categories().isNotEmpty()) {
                        fragment.rootSection.replaceWith(fragment.contentSection)

                        fragment.summarySection.replaceWith(OakOverviewSummaryItem(
                            title = OakText(R.string.cfem_total),
                            value = fragment.categoriesViewModel().totalAmount().toAmount().formatted()
                        ))

                        // Ids are hashed from the item class plus a string resource, so they stay
                        // the same across updates, and the two dividers differ through their
                        // resources (cfem_total and the show-transactions text).
                        val goToTransactionsItem = OakFullBleedDividerItem(
                            Objects.hash(OakFullBleedDividerItem::class.java, R.string.cfem_total)
                        )

                        val showTransactionsItem = OakListItem(
                            text = TextConfig(
                                OakText(R.string.cfem_contextual_menu_show_transactions),
                                null
                            ),
                            id = Objects.hash(OakListItem::class.java, R.string.cfem_contextual_menu_show_transactions)
                                .toLong(),
                            clickListener = CategoriesListClickListener(fragment, 1)
                        )

                        val dividerItem = OakFullBleedDividerItem(
                            Objects.hash(OakFullBleedDividerItem::class.java, R.string.cfem_contextual_menu_show_transactions)
                        )

                        fragment.showTransactionsSection.update(
                            listOf(
                                goToTransactionsItem,
                                showTransactionsItem,
                                dividerItem
                            ), true)
                    } else {
                        // With no categories, the whole root is replaced by the placeholder, and
                        // the summary and show-transactions sections are not rebuilt.
                        fragment.rootSection.replaceWith(NoTransactionsItem(false))
                    }
                }
            }
            else -> {
                // incoming period

                value as IncomePeriod

                // The incoming IncomePeriod only triggers the check; the comparison reads the
                // selected period from the income period view model's current state.
                val isSameDate = fragment.categoriesViewModel().loadedPeriod ==
                    fragment.incomePeriodViewModel().currentState().selectedPeriod

                if (!isSameDate) {
                    // The tag key is rebuilt from the tag view model, so a name set by a type 1
                    // update carries over into the reload.
                    fragment.categoriesViewModel().tags = listOf(fragment.tagViewModel().tag.toTagKey())
                    fragment.categoriesViewModel().refresh()
                }

                // The header is refreshed even when no reload happens.
                fragment.updatePeriodHeader()
            }
        }
    }
}
