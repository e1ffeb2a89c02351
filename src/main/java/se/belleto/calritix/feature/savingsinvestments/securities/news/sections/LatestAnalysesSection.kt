/*
 * Shows a header and one row per analysis while the LiveData holds any, and clears the section for
 * a null or empty list, so the header never stands alone. Each emission rebuilds every row; a tap
 * passes that row's analysis to clickListener.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.sections

import androidx.lifecycle.LiveData
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.NewsAnalysis
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The day's analyses above the news: a header and a row per analysis; nothing while the bank lists none. */
class LatestAnalysesSection(
    analyses: LiveData<List<NewsAnalysis>>,
    private val clickListener: (NewsAnalysis) -> Unit,
) : Section() {
    init {
        analyses.observeForever { list ->
            update(if (list.isNullOrEmpty()) emptyList() else buildList<Group> {
                add(OakHeaderItem(OakText(R.string.news_todays_analyses)))
                // A null title gives an empty first line rather than dropping the row, so the rows
                // always match the list one for one.
                list.forEach { analysis ->
                    add(OakListItem(firstLineConfig = TextConfig(OakText(analysis.title.orEmpty())), onItemClick = { clickListener(analysis) }))
                }
            })
        }
    }
}
