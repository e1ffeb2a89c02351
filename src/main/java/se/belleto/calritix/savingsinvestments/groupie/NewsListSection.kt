/*
 * Rebuilds the latest-news list each time updateNews is called and swaps it in through update,
 * which diffs it against the current children. The list always starts with a space and a header,
 * and the rest depends on whether any news arrived.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toNewsItem
import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

internal class NewsListSection(
    private val onShowMoreClick: () -> Unit,
    private val onNewsClick: (news: News, newsList: List<News>) -> Unit
) : Section() {

    fun updateNews(news: List<News>) {
        buildList<Group> {
            add(OakSpaceItem())
            add(
                OakHeaderItem(
                    title = OakText(R.string.news_latest_news),
                )
            )
            // With two news entries the section holds six items: space, header, divider, two news
            // rows and the show-more button; with none it holds three, ending in the no-news
            // information area.
            if (news.isNotEmpty()) {
                add(OakFullBleedDividerItem())
                addAll(news.map {
                    // The item's own click arguments are ignored; the callback gets the tapped
                    // news and the full list it came from.
                    it.toNewsItem { _, _ -> onNewsClick(it, news) }
                })
                add(
                    OakButtonItem(
                        button = Button.TEXT,
                        text = OakText(R.string.generic_show_more),
                        onClick = onShowMoreClick,
                    )
                )
            } else {
                add(
                    OakInformationAreaItem(
                        null,
                        copyText = OakText(R.string.news_no_news_found)
                    )
                )
            }
        }.let { update(it, true) }
    }
}
