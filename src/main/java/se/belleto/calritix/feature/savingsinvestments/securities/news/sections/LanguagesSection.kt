/*
 * Lists the entitlements' news languages as check box rows under one header, rebuilt from each
 * Idle state. A row's check comes from the language's isSelected in that state, not from the tap
 * itself, and a tap only hands the language to onToggle.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.sections

import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.SettingsBottomSheetState
import se.belleto.calritix.savingsinvestments.model.NewsLanguage
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The news languages of the customer's entitlements, each with its check box; a tap calls [onToggle]. */
class LanguagesSection(private val onToggle: (NewsLanguage) -> Unit) : Section() {

    /**
     * Section.update diffs the new rows against the current ones; each row's id hashes the class
     * name with the language code, so a language keeps its row across updates while its check
     * changes.
     */
    fun updateData(state: SettingsBottomSheetState.Idle) {
        update(
            listOf(OakHeaderItem(R.string.news_languages)) + state.entitlements.languages.map { language ->
                OakSelectionItem(
                    selectionConfig = SelectionConfig(SelectionType.RIGHT_CHECKBOX, language.isSelected, checkedListener = { onToggle(language) }),
                    firstLineConfig = TextConfig(OakText(language.name)),
                    itemId = Objects.hash(LanguagesSection::class.simpleName, language.code).toLong(),
                )
            }
        )
    }
}
