package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedAccount
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs

/**
 * The savings goal page's list: one [section] of the goal's rows, and what its buttons and connected
 * accounts do (the goal's id to end, whether to change it in another channel, the account tapped).
 */
class PensionSavingsGoalDetailsAdapter(
    val onDeleteClicked: (String) -> Unit,
    val onEditClicked: (Boolean) -> Unit,
    val onAccountClicked: (AdvisedAccount) -> Unit,
) : GroupAdapter<ViewHolder>() {

    val section = Section()

    /** How the rows are read by a screen reader. */
    val formatterConfigs = FormatterConfigs()

    init {
        add(section)
    }
}
