package se.belleto.calritix.common

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import se.belleto.calritix.lib.reminders.model.ReminderState
import se.sparbankerna.calritix.R

/**
 * The actions of a screen's toolbar menu: the screen's [listener] names the visible ones and hears the
 * chosen one. Action 3 is the customer's reminders, with the count of what is left to handle.
 */
class ToolbarActionMenu(
    private val menu: Menu,
    @Suppress("UNUSED_PARAMETER") menuInflater: MenuInflater?
) {
    /** The screen's side: which actions show, and what a chosen one does. */
    interface ToolbarActionMenuListener {
        fun onActionSelected(actionId: Int, item: MenuItem)

        fun getVisibleActions(): IntArray
    }

    var listener: ToolbarActionMenuListener? = null

    private var reminderCount = 0
    private var alwaysShowBadge = false

    /** The reminders' count from [state]; the count shows when there is something left, or always with [showBadge]. */
    fun updateRemindersBadge(showBadge: Boolean, state: ReminderState?) {
        reminderCount = state?.toPayReminders?.sumOf { it.count } ?: 0
        alwaysShowBadge = showBadge
    }

    /** Shows the visible actions as the menu's items. */
    fun refreshMenuItems() {
        menu.clear()
        listener?.getVisibleActions()?.forEach { actionId ->
            if (actionId == ACTION_REMINDERS) {
                menu.add(Menu.NONE, actionId, Menu.NONE, R.string.reminders_title).apply {
                    setIcon(R.drawable.oak_ic_bell)
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    if (reminderCount > 0 || alwaysShowBadge) title = "${title} ($reminderCount)"
                    contentDescription = title
                    setOnMenuItemClickListener { item ->
                        listener?.onActionSelected(actionId, item)
                        true
                    }
                }
            }
        }
    }

    companion object {
        const val ACTION_REMINDERS = 3
    }
}
