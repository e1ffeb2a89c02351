package se.belleto.calritix.cards.creditcardlimit.ui

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A sheet of [values] under [title], each shown as [findString] tells; a tap hands the value to
 * [onSelected] and closes the sheet. The arguments are not saved: a sheet recreated from saved
 * state shows nothing and closes.
 */
class ValueSelectionBottomSheetFragment<T>(
    @StringRes private val title: Int = 0,
    private val values: List<T> = emptyList(),
    private val findString: (T) -> String = { it.toString() },
    val onSelected: (T) -> Unit = {}
) : OakBottomSheet() {

    override fun getItems(): List<Group> = if (values.isEmpty()) emptyList() else buildList {
        add(OakPageTitleItem(OakText(title)))
        values.forEach { value ->
            add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(findString(value))),
                    onItemClick = {
                        onSelected(value)
                        dismiss()
                    }
                )
            )
        }
    }
}
