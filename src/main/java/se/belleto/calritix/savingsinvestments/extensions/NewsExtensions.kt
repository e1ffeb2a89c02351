package se.belleto.calritix.savingsinvestments.extensions

import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** A news row: the headline, the source and date under it; a tap hands on the item's id and link. */
internal fun News.toNewsItem(onNewsClick: (newsItemId: String?, newsUrl: String?) -> Unit) = OakListItem(
    firstLineConfig = TextConfig(OakText(headline.orEmpty()), null),
    secondLineConfig = TextConfig(OakText(listOfNotNull(source, publishedDate).joinToString(" · ")), null),
    onItemClick = { onNewsClick(id, url) },
)
