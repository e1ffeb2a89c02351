/*
 * Shows a single tappable row with the number of limit changes still waiting for a security
 * control, and rebuilds that row each time the count is set.
 */
package se.belleto.calritix.feature.transferlimitsadministration.groupadapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** One row telling how many limit changes wait for a security control; a tap lists them. */
internal class OngoingSecurityControlAdapter(private val onClick: () -> Unit) : GroupAdapter<GroupieViewHolder>() {

    /**
     * Call this again whenever the count changes; update replaces the one row. The count is shown
     * as plain digits, so 3 becomes "3" rather than a formatted amount.
     */
    fun updateTitle(count: Int) {
        update(
            listOf(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.transfer_limits_ongoing_security_controls_title)),
                    rightValueConfig = ValueConfig(OakText(count.toString())),
                    onItemClick = onClick,
                )
            )
        )
    }
}
