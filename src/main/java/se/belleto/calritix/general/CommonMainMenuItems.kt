package se.belleto.calritix.general

import android.content.Intent

/**
 * Drawer targets shared by the menus of every kind of customer.
 */
object CommonMainMenuItems {

    /**
     * Instead of a feature, opens the main screen's "more" selection, where the areas the profile
     * has not been given are offered.
     */
    @JvmField
    val MORE_SELECTED: Intent = Intent("se.belleto.calritix.general.CommonMainMenuItems.MORE_SELECTED")
}
