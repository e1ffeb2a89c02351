/*
 * Renders time slots grouped by date. Each date gets a header, followed by either a spacer, an
 * empty-state message and a second spacer, or a divider and one radio row for each slot.
 * setTimeSlots stores the current selection in selectedSlot before it builds any rows, because
 * getItems reads that field to decide which single row is shown as checked. Every call rebuilds
 * the whole section from the given list. A row click passes its date paired with its slot to
 * itemSelected, and the caller then supplies the new selection on the next call.
 */
package se.belleto.calritix.feature.salesandservices.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.components.TimeSlotHeaderItem
import se.belleto.calritix.feature.salesandservices.model.NewTimeSlot
import se.belleto.calritix.feature.salesandservices.model.TimeSlotItem
import se.belleto.calritix.feature.salesandservices.viewmodel.DateTimeSlotSelection
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class TimeSlotGroupieAdapter : GroupAdapter<ViewHolder>() {
    private val section = Section()
    /**
     * Read by getItems while rows are being built, so it has to be set before getItems runs.
     */
    var selectedSlot: DateTimeSlotSelection? = null

    init {
        add(section)
    }

    fun setTimeSlots(
        timeSlots: List<TimeSlotItem>,
        selectedSlot: DateTimeSlotSelection?,
        itemSelected: (Pair<String, NewTimeSlot>) -> Unit
    ) {
        // This assignment must come before the rows are built, otherwise the checked marks would
        // reflect the previous selection.
        this.selectedSlot = selectedSlot
        // Clearing first means the update below is compared against an empty section, so every row
        // is inserted fresh.
        section.clear()
        val items = mutableListOf<Group>()
        timeSlots.forEach { timeSlot ->
            items.add(TimeSlotHeaderItem(timeSlot.date))
            if (timeSlot.timeslots.isEmpty()) {
                // The same spacing is used above and below the message so it sits evenly between
                // the header and the next date.
                val spacing = OakSpacingSize.DEFAULT
                items.add(
                    OakSpaceItem(
                        spacingSize = spacing
                    )
                )
                items.add(
                    OakCopyTextItem(
                        text = OakText(R.string.form_empty_timeslot_message_title)
                    )
                )

                items.add(OakSpaceItem(spacingSize = spacing))
            } else {
                items.add(OakFullBleedDividerItem())
                // The header's date is passed down so each row can match the selection and report
                // its own day when clicked.
                timeSlot.timeslots?.let { items.addAll(it.getItems(timeSlot.date, itemSelected)) }
            }
        }
        section.update(items.toList())
    }

    private fun List<NewTimeSlot>.getItems(date: String, itemSelected: (Pair<String, NewTimeSlot>) -> Unit): List<Group> {
        val items = mutableListOf<Group>()
        forEach { timeslot ->
            val checkRes =
                if (date == selectedSlot?.date && timeslot.text == selectedSlot?.time) {
                    R.drawable.oak_ic_radio_button_checked
                } else {
                    R.drawable.oak_ic_radio_button_unchecked
                }
            items.add(
                OakListItem(
                    leftDrawable = checkRes,
                    onItemClick = { itemSelected(date to timeslot) },
                    firstLineConfig = TextConfig(OakText(timeslot.text), null),
                    itemId = Objects.hash(R.layout.oak_list_item, date, timeslot.text).toLong()
                )
            )
        }
        return items.toList()
    }
}
