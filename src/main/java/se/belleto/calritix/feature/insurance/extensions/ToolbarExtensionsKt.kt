/*
 * Sets up a toolbar with back navigation and a save menu item that call the given callbacks. Call
 * it once per toolbar, because each call inflates the menu again.
 */
package se.belleto.calritix.feature.insurance.extensions

import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupBackNavigation
import se.belleto.calritix.ui.utils.OakText

internal fun Toolbar.setupToolbar(backButtonContentDescription: OakText, onBackPressed: () -> Unit, onSavePressed: () -> Unit) {
    setupBackNavigation(backButtonContentDescription) { onBackPressed() }
    inflateMenu(R.menu.contextualmenu_save_button)
    // Only the save item is consumed with true; any other item returns false and is left unhandled
    // here.
    setOnMenuItemClickListener {
        return@setOnMenuItemClickListener if (it.itemId == R.id.contextualmenu_save_button) {
            onSavePressed()
            true
        } else {
            false
        }
    }
}
