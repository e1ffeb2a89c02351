package se.belleto.calritix.feature.savingsinvestments.common.submenu

import se.belleto.calritix.general.model.submenu.SubmenuItem

/**
 * The savings and investments submenu with [activeMenuItem] marked. Only the tabs whose screens are
 * part of the program are offered.
 */
class SavingsInvestmentsSubmenu(val activeMenuItem: SavingsInvestmentsSubmenuItem) {

    private val items: List<SubmenuItem> by lazy { createItems() }

    /** The tabs, in order; tab positions index into this list. */
    fun items(): List<SubmenuItem> = items

    fun createItems(): List<SubmenuItem> =
        SavingsInvestmentsSubmenuItem.entries.map { it.item }.filter { isInProgram(it.activityClassName) }

    private fun isInProgram(className: String): Boolean =
        runCatching { Class.forName(className) }.isSuccess
}
