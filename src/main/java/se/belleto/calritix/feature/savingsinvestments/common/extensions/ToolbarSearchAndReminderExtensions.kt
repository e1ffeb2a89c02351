package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R

/** Puts the savings search ([setupSearch]) and the reminders on the toolbar; the reminders call [onRemindersClicked]. */
fun Toolbar.setupSearchAndReminder(onRemindersClicked: () -> Unit) {
    setupSearch(null)
    menu.add(R.string.reminders_title).apply {
        setIcon(R.drawable.oak_ic_bell)
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            onRemindersClicked()
            true
        }
    }
}
