package se.belleto.calritix.feature.savingsinvestments.common.submenu

import se.belleto.calritix.general.model.submenu.SubmenuItem

/** The savings and investments submenu with [activeMenuItem] marked. */
class SavingsInvestmentsSubmenu(val activeMenuItem: SavingsInvestmentsSubmenuItem) {

    private val items: List<SubmenuItem> by lazy { createItems() }

    /** The tabs, in order; tab positions index into this list. */
    fun items(): List<SubmenuItem> = items

    fun createItems(): List<SubmenuItem> =
        SavingsInvestmentsSubmenuItem.entries.map { it.item }
}
