/*
 * Fills the news page's content section from the loaded view data with a page title and the body
 * text rendered from HTML. An instance works as a function that takes NewsDetailsViewData, so it
 * can be passed wherever such a callback is expected.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.text.Html
import java.util.Objects
import se.belleto.calritix.savingsinvestments.viewmodel.NewsDetailsViewData
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** Callbacks of [NewsDetailsFragment] by [kind]; 0 shows the news item's view data: its title and its text. */
class FilterClickListener(val fragment: NewsDetailsFragment, val kind: Int) : (NewsDetailsViewData) -> Unit {

    override fun invoke(viewData: NewsDetailsViewData) {
        val news = viewData.news
        // Each call replaces the section's items with these two. Their fixed ids, hashed from the
        // fragment's name and each layout, let the update match them across calls.
        fragment.contentSection.update(
            listOf(
                OakPageTitleItem(
                    OakText(news.title.orEmpty()),
                    itemId = Objects.hash(NewsDetailsFragment::class.simpleName, R.layout.oak_page_title_layout).toLong()
                ),
                // The bank's text is HTML.
                OakCopyTextItem(
                    OakText(news.body?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).trim() }),
                    itemId = Objects.hash(NewsDetailsFragment::class.simpleName, R.layout.oak_copy_text_layout).toLong()
                )
            )
        )
    }
}
