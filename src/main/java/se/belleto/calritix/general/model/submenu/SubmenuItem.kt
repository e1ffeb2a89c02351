package se.belleto.calritix.general.model.submenu

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes

/**
 * One tab of a submenu: its title [name] and the activity, named by class name, that the tab opens.
 */
data class SubmenuItem(@StringRes val name: Int, val activityClassName: String) {

    /** The intent that opens this item's screen. */
    fun createIntent(context: Context): Intent = Intent().setClassName(context, activityClassName)
}
