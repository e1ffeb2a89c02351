package se.belleto.calritix.oldstartpage.digitalkyc

import se.belleto.calritix.savingsinvestments.service.SessionService

/**
 * A click action chosen by [index]: 17, 18 and 19 turn the performance graph's grid, soft lines and
 * filled area on or off.
 */
class IndexedClickListener(private val index: Int) : () -> Unit {
    override fun invoke() {
        val settings = SessionService.graphSettings
        when (index) {
            17 -> settings.showGrid = !settings.showGrid
            18 -> settings.useSoftLines = !settings.useSoftLines
            19 -> settings.showFilledArea = !settings.showFilledArea
        }
    }
}
