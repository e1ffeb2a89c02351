/*
 * Turns each SwitchUiState from the fund search into accessibility announcements and a fresh set
 * of list groups for the fragment's resultsSection. While a search runs, it announces that
 * searching is in progress. Once the search is done, it announces the result count or that nothing
 * matched, but only for a non-blank query. The groups are rebuilt on every emission: a feedback
 * item when the list is empty, otherwise a spacer and one clickable row per fund.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Group
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundTrade.ui.uiState.SwitchUiState
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.groupie.SearchFeedbackVerticallyAlignedItem
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FundEntry
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText

class SwitchUiStateCollector(
    private val fragment: FundSearchFragment
) : FlowCollector<SwitchUiState> {
    override suspend fun emit(value: SwitchUiState) {
        val state = value.searchState
        val funds = state.results
        val searchText = state.query
        when (state.searching) {
            // binding is read on each emission, so with no view bound the announcement is skipped,
            // while the section is still updated.
            true -> fragment.binding?.root?.announceForAccessibility(fragment.getString(R.string.fund_search_search_searching))
            false -> {
                val numberOfFunds = funds.size
                val announcementText = if (numberOfFunds == 0) {
                    fragment.getString(R.string.fund_search_no_results, searchText)
                } else {
                    // The count is passed twice, once to pick the plural form and once as a format
                    // argument, followed by the query; for example, 3 results for "tech" formats
                    // with 3 and "tech".
                    fragment.resources.getQuantityString(R.plurals.fund_search_results_count, numberOfFunds, numberOfFunds, searchText)
                }
                if (searchText.isNotBlank()) {
                    fragment.binding?.root?.announceForAccessibility(announcementText)
                }
            }
            else -> {}
        }

        // The second argument turns on move detection when Section diffs the new groups against
        // the current ones.
        fragment.resultsSection.update(
            funds.toSearchModel(state.showNoMatches, searchText, fragment),
            true
        )
    }

    private fun List<FundEntry>.toSearchModel(
        showNoMatches: Boolean,
        searchText: String,
        fragment: FundSearchFragment
    ): List<Group> = mutableListOf<Group>().apply {
        if (this@toSearchModel.isEmpty()) {
            add(
                if (showNoMatches) {
                    SearchFeedbackVerticallyAlignedItem(
                        type = OakSearchFeedback.Type.NO_RESULT,
                        title = OakText(fragment.getString(R.string.sni_search_results_no_matches_found, searchText)),
                        subtitle = OakText(R.string.sni_search_results_no_matches_found_check_spelling)
                    )
                } else {
                    SearchFeedbackVerticallyAlignedItem(
                        type = OakSearchFeedback.Type.SEARCH_FOR,
                        title = OakText(R.string.sni_search_for_funds),
                        subtitle = OakText(R.string.sni_search_input_enter_at_least_two_chars_to_search)
                    )
                }
            )
            // Leaves the apply block so an empty list yields only the feedback item, without the
            // spacer.
            return@apply
        }

        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        addAll(
            this@toSearchModel.map { fund ->
                val name = fund.name.orEmpty()

                val text = SpannableStringBuilder(name)

                // (?i) makes the match case-insensitive, and Regex.escape makes the query match
                // literally, so characters such as . or + in it are not treated as pattern syntax.
                val searchRegex = "(?i)${Regex.escape(searchText)}".toRegex()
                val searchMatch = searchRegex.findAll(name)
                if (searchMatch.iterator().hasNext()) {
                    val firstMatch = searchMatch.first()
                    // IntRange ends are inclusive but setSpan's end is exclusive, hence last + 1;
                    // for example, "index" in "Global Index" matches 7..11 and bolds 7 to 12. Only
                    // the first match is styled.
                    text.setSpan(
                        StyleSpan(Typeface.BOLD),
                        firstMatch.range.first,
                        firstMatch.range.last + 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }

                // The view model calls run only when the row is clicked, so the available amount
                // is computed for that fund at click time, and the fund is stored on the view
                // model before navigating with order type CHANGE.
                OakListItem(
                    textConfig = MaxTextConfig.create(
                        mainText = OakText(text)
                    ),
                    onClick = {
                        fragment.viewModel.setCurrentLoadingFund(fund)
                        fragment.findNavController().navigate(
                            FundSearchFragmentDirections.actionFundSearchFragmentToFundCheckFragment(
                                FundFundDetailsNavArgs(
                                    orderType = OrderType.CHANGE,
                                    fundDetail = fund,
                                    availableAmount = fragment.viewModel.getAvailableAmount(fund)
                                )
                            )
                        )
                    }
                )
            }
        )
    }
}
