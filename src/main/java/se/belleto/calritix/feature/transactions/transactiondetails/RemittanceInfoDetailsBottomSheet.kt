/*
 * Builds a bottom sheet whose header is the remittance type, followed by a fixed description and
 * one single-line row for each remittance string. Both values come from the arguments, and
 * newInstance stores them under the companion keys and sets the behavior state before the sheet is
 * shown.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import com.xwray.groupie.Group
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class RemittanceInfoDetailsBottomSheet : OakBottomSheet() {
    override fun getItems(): List<Group> {
        // A missing type gives an empty header, and a missing list leaves only the header and
        // description; three strings add three rows after those two items.
        return listOf(
            OakHeaderItem(arguments?.getString(REMITTANCE_TYPE) ?: ""),
            OakCopyTextItem(OakText(R.string.rix_inst_all_references)),
        ) + (arguments?.getStringArrayList(REMITTANCE_LIST) ?: listOf())
            .map {
                OakListItem(
                    firstLineConfig = TextConfig(OakText(it))
                )
        }
    }

    companion object {
        const val REMITTANCE_TYPE = "REMITTANCE_TYPE"
        const val REMITTANCE_LIST = "REMITTANCE_LIST"

        fun newInstance(
            remittanceType: String,
            remittanceList: List<String>
        ) = RemittanceInfoDetailsBottomSheet().apply {
            arguments = bundleOf(
                REMITTANCE_TYPE to remittanceType,
                REMITTANCE_LIST to remittanceList,
            )
            setBehaviorState(3, false)
        }
    }
}
