/*
 * Builds a list group for one account of a fund saving: a single dense row with its name and
 * number.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.feature.monthlysavings.ui.view.FundSavingAccount
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** An account of a fund saving: its name and number; nothing for no account. */
object FundSavingDetailsAccountSection {
    /**
     * Always returns a Section, empty for a null account, so callers can add the result without
     * checking for null.
     */
    fun create(account: FundSavingAccount?): Group = Section().apply {
        if (account != null) {
            // A missing number shows as empty value text.
            add(OakDenseListItem(OakTextConfig(OakText(account.name)), ValueTextConfig(OakTextConfig(OakText(account.number.orEmpty())))))
        }
    }
}
