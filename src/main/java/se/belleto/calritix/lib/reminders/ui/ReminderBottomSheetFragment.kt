/*
 * Lists the reminders last stored in reminderRepository under a title, with a note in place of
 * rows when there are none.
 */
package se.belleto.calritix.lib.reminders.ui

import com.xwray.groupie.Group
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The reminders of a toolbar's reminders action (the destination `reminderBottomSheetFragment`): what is left to handle. */
class ReminderBottomSheetFragment : OakBottomSheet() {
    override fun getItems(): List<Group> {
        // The value is read once here, so reminders loaded while the sheet is open appear only
        // when the items are built again.
        val reminders = reminderRepository.reminderState.value.toPayReminders
        return buildList {
            add(OakPageTitleItem(OakText(R.string.reminders_title)))
            if (reminders.isEmpty()) {
                add(OakCopyTextItem(OakText(R.string.reminders_none)))
            }
            // count goes in twice: once to pick the plural form and once as its format argument,
            // so count 1 gives the singular text with 1 in it.
            reminders.forEach { reminder ->
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(resources.getQuantityString(reminder.title, reminder.count, reminder.count))
                        )
                    )
                )
            }
        }
    }
}
