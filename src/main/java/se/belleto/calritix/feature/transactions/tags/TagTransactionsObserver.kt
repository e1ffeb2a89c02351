/*
 * Reacts to several LiveData streams of a tag's transaction screen, and the constructor's selector
 * picks which branch handles each value. Selector 0 waits for a successful state, copies the
 * connected accounts into the tag view model, drops earlier results and starts loading from page
 * 0. Selector 1 turns the loaded list into month sections under an overall total. Selector 2 shows
 * or hides the loading indicator, and any other selector treats the value as a Boolean outcome.
 * All branches read and write state owned by the fragment and its view models rather than keeping
 * their own.
 */
package se.belleto.calritix.feature.transactions.tags

import android.view.View
import androidx.compose.material3.internal.h
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.xwray.groupie.Group
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.plusAssign
import se.belleto.calritix.common.extensions.startOfMonth
import se.belleto.calritix.common.extensions.toAmountString
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.parseDate
import se.belleto.calritix.common.util.toCalendar
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.monthLabel
import se.belleto.calritix.core.ui.extensions.monthTitle
import se.belleto.calritix.feature.transactions.common.NoTransactionsItem
import se.belleto.calritix.feature.transactions.extensions.toListItem
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.withContentDescription
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar

/**
 * One instance serves one observed stream, and selector must match that stream's value type, since
 * the branches cast t without checking it.
 */
class TagTransactionsObserver constructor(
    val fragment: ListTagTransactionsFragment,
    val selector: Int
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (selector) {
            0 -> {
                // States other than Success do nothing here; only a success starts a fresh load.
                if (t is ManagedViewState.Success) {
                    fragment.tagTransactionsViewModel.accounts = fragment.connectedAccountsViewModel.connectedAccounts()
                    val tagTransactionsViewModel = fragment.tagTransactionsViewModel
                    tagTransactionsViewModel.viewState.o(ManagedViewState.Loading)
                    // Earlier results and the paging list are cleared before loading, so the
                    // page-0 load does not mix with stale rows.
                    if (tagTransactionsViewModel.transactions.value != null) {
                        tagTransactionsViewModel.transactions.o(null)
                        tagTransactionsViewModel.pagedTransactions = emptyList()
                    }
                    // The load runs in the view model's scope, so it continues after this call
                    // returns and is cancelled together with the view model.
                    tagTransactionsViewModel.viewModelScope.launch {
                        loadTransactions(tagTransactionsViewModel, page = 0)
                    }
                }
            }
            1 -> {
                // The value is cast unchecked to the transaction list; a null list matches neither
                // branch below and leaves the screen as it is.
                val transactions = t as List<MenigaTransaction>?
                if (transactions != null && transactions.isEmpty()) {
                    // An empty, non-null list: with the flag on, a placeholder item is appended to
                    // the header section and no month sections are built.
                    if (featureFlags.isEnabled("CFEM_Improved_Tags_Features")) {
                        fragment.headerSection += NoTransactionsItem(R.layout.tag_no_transactions)
                    } else {
                        NavHostFragment.findNavController(fragment).j()
                    }
                } else {
                    // Transactions are keyed by the start of their booking month, and a missing or
                    // unparseable date falls back to the current time. groupBy keeps first-seen
                    // order, so dates in March, March, February give a March section followed by a
                    // February section.
                    if (transactions != null && transactions.isNotEmpty()) {

                        // Bind data
                        val groupedTransactions = transactions.groupBy { transaction ->
                            transaction.date?.let { bookingDate ->
                                parseDate(bookingDate)
                                    ?.toCalendar()
                                    ?.startOfMonth()
                            } ?: Calendar.getInstance()
                        }

                        // Each month becomes one section: spacing, a header built from the year
                        // and month title, one row per transaction and a closing sum row.
                        val monthSections = groupedTransactions.map { (group, items) ->
                            val headerText = OakText(h.f(group.get(Calendar.YEAR), group.monthTitle(), " "))

                            // Without an attached context the sum label falls back to an empty
                            // string instead of failing.
                            val summaryLabel = fragment.context?.getString(
                                R.string.transactions_details_tags_sum_month,
                                group.monthLabel()
                            ) ?: ""
                            val onTransactionClicked = fragment::onTransactionClicked

                            val monthSection = TagMonthSection()
                            monthSection.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            monthSection.add(
                                OakHeaderItem(
                                    text = headerText
                                )
                            )
                            for (transaction in items) {
                                monthSection.add(transaction.toListItem(false, onTransactionClicked))
                            }
                            // Amounts are parsed from their string form into BigDecimal and added
                            // exactly, so string forms 0.1 and 0.2 give 0.3 before the single
                            // conversion back to Double for formatting.
                            val summaryValue = items
                                .sumOf { BigDecimal("${it.amount}") }
                                .toDouble()
                                .toAmountString()
                            monthSection.add(
                                OakSectionSummaryItem(summaryLabel.toOakText(), summaryValue.toOakText())
                                    .withContentDescription(FormatterConfigs(null))
                            )

                            return@map monthSection
                        }

                        // The total uses the same exact summing over every transaction, so before
                        // conversion it equals the sum of the month totals.
                        val summaryValue: Double = transactions
                            .sumOf { BigDecimal("${it.amount}") }
                            .toDouble()

                        fragment.listSection.update(listOf(OakOverviewSummaryItem(
                            OakText(R.string.cfem_total),
                            summaryValue.toAmountString().toOakText()
                        )))
                        fragment.footerSection.update(monthSections, true)
                        // The header section is replaced as a whole, in the order total, months,
                        // spacing, feedback; this also drops a placeholder item appended by an
                        // earlier empty emission.
                        fragment.headerSection.update(
                            listOf<Group>(
                                fragment.listSection,
                                fragment.footerSection,
                                OakSpaceItem(OakSpacingSize.QUAD),
                                fragment.feedbackSectionLazy.value
                            ),
                            true
                        )

                        // Only non-empty lists are stored on the activity view model; empty or
                        // null emissions leave the stored value unchanged.
                        fragment.activityViewModel.transactionData = transactions
                    }
                }
            }
            2 -> {
                // Any state other than Loading, null included, hides the indicator; with no
                // binding the assignment is skipped.
                val state = t as ManagedViewState?
                fragment.binding?.loadingIndicator?.visibility =
                    if (state is ManagedViewState.Loading) View.VISIBLE else View.GONE
            }
            else -> {
                // Here t must be a non-null Boolean; false does nothing.
                when (t as Boolean) {
                    true -> {
                        // The success flag is set first, and every observer of the transactions
                        // stream for this view lifecycle is removed, so later values of that
                        // stream no longer rebuild the list.
                        fragment.activityViewModel.successStatusOnExit = true
                        fragment.tagTransactionsViewModel.transactions.removeObservers(fragment.viewLifecycleOwner)
                        // When the id reached through the nav controller is not
                        // R.id.AllTagsOverview, the edited transactions are handed to the fragment
                        // and the activity finishes; otherwise a snackbar with
                        // R.string.tag_deleted is built and styled.
                        if (NavHostFragment.findNavController(fragment).d()?.destination?.f?.e != R.id.AllTagsOverview) {
                            val tagTransactionsViewModel = fragment.tagTransactionsViewModel
                            // Each transaction is copied with the current tag's name filtered out
                            // of its tags, and a missing list becomes empty. For example, tags
                            // food and travel with the tag named food leave just travel; a null
                            // tag list stays null.
                            val allTransactions = tagTransactionsViewModel.transactions
                                .value
                                ?.map { transaction ->
                                    transaction.withTags(
                                        transaction.tags
                                            ?.filterNot { it == tagTransactionsViewModel.tag.toTagName() }
                                    )
                                } ?: emptyList()
                            fragment.updateTransactions(allTransactions)
                            fragment.activity?.finish()
                        } else {
                            // The snackbar is built on the activity's content view rather than
                            // this fragment's view.
                            Snackbar.make(
                                fragment.requireActivity().findViewById<View>(android.R.id.content),
                                R.string.tag_deleted, BaseTransientBottomBar.LENGTH_SHORT
                            )
                                .run { styleSnackbar() }
                            NavHostFragment.findNavController(fragment).j()
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
