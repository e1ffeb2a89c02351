package se.belleto.calritix.settings

import se.belleto.calritix.general.model.MenuListItem

/** Builds the entries of a settings menu for the logged-in customer. */
interface SettingsMenuFactory {
    fun createMenu(): List<MenuListItem>
}
