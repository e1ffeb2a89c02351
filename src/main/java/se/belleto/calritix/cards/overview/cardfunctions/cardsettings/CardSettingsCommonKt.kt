/*
 * Builds shared card settings list content for Groupie adapters: a fixed safety block and a switch
 * row. The switch row shows an on or off second line that matches checked, and it reports the
 * flipped value to the caller, who must rebuild the row for the change to show.
 */
@file:JvmName("CardSettingsCommonKt")

package se.belleto.calritix.cards.overview.cardfunctions.cardsettings

import androidx.annotation.StringRes
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Each call returns a new Section holding the safety message between two DOUBLE spacers, followed
 * by a full-bleed divider.
 */
fun buildSafetySection(): Section {
    val section = Section()
    val size = OakSpacingSize.DOUBLE
    section.add(OakSpaceItem(size))
    section.add(OakCopyTextItem(OakText(R.string.card_settings_safety_message2)))
    section.add(OakSpaceItem(size))
    section.add(OakFullBleedDividerItem())
    return section
}

fun createSwitchItem(
    @StringRes title: Int,
    callback: (Boolean) -> Unit,
    checked: Boolean,
    enabled: Boolean,
): OakSelectionItem {
    // The value of checked is fixed when the row is built, so a tap on a row built with checked
    // true sends false. Two switches with the same title get the same itemId.
    return OakSelectionItem(
        selectionConfig = SelectionConfig(SelectionType.RIGHT_SWITCH, checked, enabled),
        firstLineConfig = TextConfig(OakText(title), null),
        secondLineConfig = TextConfig(OakText(if (checked) R.string.cards_on else R.string.cards_off), null),
        // Stable item id derived from the title resource
        itemId = Objects.hash(OakSelectionItem::class.java, title).toLong(),
        // A tap on the row flips the switch.
        onSecondaryAction = { callback(!checked) },
    )
}
