/*
 * Either renders the related-instruments bottom sheet from RelatedInstrumentsViewData or creates
 * its view model from the fragment's navigation arguments, depending on type. Rendering always
 * frames the content with a body header and double spacing above and below. Between them it shows
 * one of three states: a progress spinner, an empty-state message, or a full-bleed divider
 * followed by ticker table rows for each quote. The finished list is pushed to the fragment's
 * relatedInstrumentsSection in a single update.
 */
package se.belleto.calritix.savingsinvestments.fragment

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.TickerTableConfig
import se.belleto.calritix.savingsinvestments.extensions.createTickerTableItems
import se.belleto.calritix.savingsinvestments.viewmodel.RelatedInstrumentsViewData
import se.belleto.calritix.savingsinvestments.viewmodel.RelatedInstrumentsViewModel
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCircularProgressItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

public class RelatedInstrumentsFunction(
  @JvmField public val fragment: RelatedInstrumentsBottomSheetFragment,
  // 0 renders the related instruments, any other value creates the view model
  @JvmField public val type: Int,
) : Function1<Any?, Any?> {
  /**
   * Type 0 requires p1 to be a RelatedInstrumentsViewData and returns Unit after rendering. Any
   * other type ignores p1 and returns the view model.
   */
  public override operator fun invoke(p1: Any?): Any? {
    when {
      type == 0 -> {
        val viewData = p1 as RelatedInstrumentsViewData
        val adapter = fragment.relatedInstrumentsSection
        val adapterItems = mutableListOf<Item<*>>()
        adapterItems.add(OakBodyHeaderItem(R.string.news_equities_in_the_article))
        adapterItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // Loading takes precedence, so while loading the spinner is shown whether or not quotes
        // are present.
        when {
          viewData.isLoading -> adapterItems.add(OakCircularProgressItem())
          viewData.quotes.isEmpty() -> adapterItems.add(OakInformationAreaItem(null, OakText(R.string.news_equities_in_the_article_empty)))
          else -> {
            adapterItems.add(OakFullBleedDividerItem())
            for (quote in viewData.quotes) {
              // Each quote gets its own click handler bound to that quote. Its rows are appended
              // in the order of the quote list.
              val onQuoteClickCallback = SecurityQuoteClickHandler(quote, 1)
              val tickerTableItems = quote.createTickerTableItems(TickerTableConfig(onQuoteClickCallback))
              adapterItems.addAll(tickerTableItems)
            }
          }
        }
        adapterItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        adapter.update(adapterItems.toList(), true)
        return Unit
      }
      else -> {
        // Both id lists are copied into new mutable lists before being handed to the view model.
        return RelatedInstrumentsViewModel(fragment.navArgs.value.instrumentIds.toMutableList(), fragment.navArgs.value.marketIds.toMutableList())
      }
    }
  }
}
