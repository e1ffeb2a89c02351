/*
 * Lists the entitlements' news sources as check box rows under a header, rebuilt from each Idle
 * state, or shows a notice that the sources could not be loaded when the list is empty. A row's
 * check comes from the source's isSelected, and a tap passes the source to onToggle.
 * getPositionLastNewsSource counts only this section's own rows, header included, and gives the
 * index of its last one.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.sections

import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.SettingsBottomSheetState
import se.belleto.calritix.savingsinvestments.model.NewsSource
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/** The news sources of the customer's entitlements, each with its check box; a tap calls [onToggle]. */
class NewsSourcesSection(private val onToggle: (NewsSource) -> Unit) : Section() {

    fun updateData(state: SettingsBottomSheetState.Idle) {
        val sources = state.entitlements.newsSources
        // Section.update diffs against the current rows; ids hash only the source id, so a source
        // keeps its row as its check changes.
        update(
            if (sources.isEmpty()) {
                // With no sources there is no header: a space and the information area take the
                // section's rows instead.
                listOf(OakSpaceItem(), OakInformationAreaItem(null, OakText(R.string.news_could_not_load_news_sources)))
            } else {
                // MaxLinesConfig(Int.MAX_VALUE) lets a long source name wrap over as many lines as
                // it needs instead of being cut.
                listOf(OakHeaderItem(R.string.news_news_sources)) + sources.map { source ->
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(SelectionType.RIGHT_CHECKBOX, source.isSelected, checkedListener = { onToggle(source) }),
                        firstLineConfig = TextConfig(OakText(source.name), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
                        itemId = Objects.hash(source.id).toLong(),
                    )
                }
            }
        )
    }

    /** The adapter position of the last news source (the section's own position in the adapter added). */
    fun getPositionLastNewsSource(): Int = itemCount - 1
}
