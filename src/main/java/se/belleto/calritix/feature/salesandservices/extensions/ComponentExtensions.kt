/*
 * Turns option data into list rows and keeps edit fields in sync. toListItem picks a checkbox icon
 * for multi-select or a radio icon otherwise, filled when selected, and builds a hashed item id
 * and an accessibility label, with spellOut feeding that label.
 */
package se.belleto.calritix.feature.salesandservices.extensions

import com.google.android.material.textfield.TextInputEditText
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.viewmodel.OptionItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

internal fun TextInputEditText.setTextIfChanged(s: String?) {
    // Avoids setText, which resets the cursor and fires text watchers, when the content already
    // matches.
    if ("$text" != s) {
        setText(s)
    }
}

internal fun OptionItem.toListItem(
    multiSelect: Boolean,
    onClick: () -> Unit
): OakListItem {
    val option = this.option
    val icon = if (multiSelect) {
        if (isSelected) {
            R.drawable.oak_ic_check_box
        } else {
            R.drawable.oak_ic_check_box_outline_blank
        }
    } else {
        if (isSelected) {
            R.drawable.oak_ic_radio_button_checked
        } else {
            R.drawable.oak_ic_radio_button_unchecked
        }
    }

    val optionHasUpperCaseText = option.text?.all { it.isUpperCase() } == true
    // Objects.hash of one value is 31 plus its hashCode, so equal option ids give equal item ids.
    val optionId = Objects.hash(option.id).toLong()

    return OakListItem(
        leftDrawable = icon,
        firstLineConfig = TextConfig(
            text = OakText(option.text),
            maxLines = MaxLinesConfig(Int.MAX_VALUE)
        ),
        // Upper-case text is given to accessibility letter by letter
        contentDescription = OakText(
            option.assistance?.ariaLabel
                ?: if (optionHasUpperCaseText) option.text!!.spellOut() else option.text
        ),
        itemId = optionId,
        onItemClick = onClick
    )
}

/**
 * Each character becomes its own word: "ATM" gives "A T M".
 */
internal fun String.spellOut(): String = toList().joinToString(separator = " ")
