/*
 * Turns each SearchUiState emitted by the view model into the rows of the search adapter's
 * section, replacing the previous rows in a single update call. An empty result list produces one
 * feedback row, and noMatches decides which one. Otherwise a spacer comes first, and each fund
 * becomes a clickable row with the first case-insensitive occurrence of the query shown in bold.
 * The adapter is reached through the fragment passed in at construction.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundDetail.extentions.toOakText
import se.belleto.calritix.feature.fundDetail.ui.uistate.SearchUiState
import se.belleto.calritix.savingsinvestments.groupie.SearchFeedbackVerticallyAlignedItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText

internal class SearchStateCollector internal constructor(
  private val fragment: FundSearchFragment
) : FlowCollector<SearchUiState> {
  override suspend fun emit(state: SearchUiState) {
    val searchAdapter = fragment.searchAdapter
    val section = searchAdapter.section
    val searchResult = state.items
    val query = state.query
    val noMatches = state.noMatches

    section.update(buildList {
      // With no results, noMatches chooses between a no-result message that quotes the query and
      // the default prompt asking for at least two characters.
      if (searchResult.isEmpty()) {
        if (noMatches) {
          add(
            SearchFeedbackVerticallyAlignedItem(
              feedbackType = OakSearchFeedback.Type.NO_RESULT,
              text = ResourcesUtil.getString(
                R.string.sni_search_results_no_matches_found,
                query
              ).toOakText(),
              description = OakText(R.string.sni_search_results_no_matches_found_check_spelling)
            )
          )
        } else {
          add(
            SearchFeedbackVerticallyAlignedItem(
              feedbackType = OakSearchFeedback.Type.SEARCH_FOR,
              text = OakText(R.string.sni_search_for_funds),
              description = OakText(R.string.sni_search_input_enter_at_least_two_chars_to_search)
            )
          )
        }
      } else {
        // Add a gap between the search box and first element from search results
        add(
          OakSpaceItem(size = OakSpacingSize.DOUBLE)
        )
        // The regex is rebuilt for each fund from the same query. Regex.escape makes characters
        // such as . or + match literally, and (?i) ignores case.
        val spannableOakItem = searchResult.map { fundName ->
          val r = Regex("(?i)" + Regex.escape(query))
          val ssb = SpannableStringBuilder(fundName.name)
          val mr = r.findAll(fundName.name)
          // Only the first match is made bold. IntRange.last is inclusive while the end given to
          // setSpan is exclusive, hence the +1. For example, query "ab" in "Cabin" matches 1..2,
          // which gives a span from 1 to 3 covering "ab".
          if (mr.iterator().hasNext()) {
            ssb.setSpan(
              StyleSpan(Typeface.BOLD),
              mr.first().range.first,
              mr.first().range.last + 1,
              Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
          }

          val text = OakText(ssb)
          val textConfig = TextConfig(text, null)
          // Clicking a row sends its fund to the adapter's onFundSelected callback.
          OakListItem(
            text = textConfig,
            onClickListener = { searchAdapter.onFundSelected(fundName) }
          )
        }

        addAll(spannableOakItem)
      }
    }, true)
  }
}
