package se.belleto.calritix.feature.salesandservices.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.model.Option
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

/** An answer of a question in a pick list, [isSelected] when it is the one picked. */
@Parcelize
data class OptionItem(val option: Option, val isSelected: Boolean = false) : Parcelable

/** A period to pick, e.g. "Last 3 months", from its first day [min] to its last [max] (yyyy-MM-dd). */
data class DateRange(val label: String?, val isSelected: Boolean = false, val min: String? = null, val max: String? = null)

/** A booked time: [time] on [date] (yyyy-MM-dd). */
data class DateTimeSlotSelection(val date: String?, val time: String?)

/** One of the customer's accounts in a pick list. */
@Parcelize
data class AccountList(
    val accountId: String? = null,
    val name: String? = null,
    val accountNumber: String? = null,
    val isSelected: Boolean = false,
) : Parcelable {

    /** The account as a radio row of a single pick list. */
    internal fun toListItem(onClick: () -> Unit): OakListItem =
        OakListItem(
            leftDrawable = if (isSelected) R.drawable.oak_ic_radio_button_checked else R.drawable.oak_ic_radio_button_unchecked,
            firstLineConfig = TextConfig(OakText(name)),
            secondLineConfig = TextConfig(OakText(accountNumber)),
            itemId = Objects.hash(R.layout.oak_list_item, accountId).toLong(),
            onItemClick = onClick,
        )

    /** The account as a row of a list where several may be picked: [changeSelection] is told each change. */
    internal fun toListItem(type: SelectionType, isChecked: Boolean, changeSelection: (Boolean) -> Unit): OakSelectionItem =
        OakSelectionItem(
            selectionConfig = SelectionConfig(type, isSelected = isChecked),
            firstLineConfig = TextConfig(OakText(name)),
            secondLineConfig = TextConfig(OakText(accountNumber)),
            contentDescription = null,
            itemId = Objects.hash(R.layout.oak_selection_item, accountId).toLong(),
            onItemClickConfig = OnItemClickConfig(OakText(name)) { changeSelection(!isChecked) },
        )
}
