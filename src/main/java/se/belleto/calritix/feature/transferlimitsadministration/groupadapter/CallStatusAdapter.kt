package se.belleto.calritix.feature.transferlimitsadministration.groupadapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.CallStatus
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** Whether the bank is on a call with the customer right now; a tap explains the call status. */
internal class CallStatusAdapter(private val onClick: () -> Unit) : GroupAdapter<GroupieViewHolder>() {

    /** [deviceInCall]: the phone is in a call, so a call the bank does not know of is shown as a warning. */
    fun updateItems(callStatus: CallStatus, deviceInCall: Boolean) {
        val text = when {
            callStatus == CallStatus.ONGOING -> R.string.transfer_limits_call_status_ongoing
            deviceInCall -> R.string.transfer_limits_call_status_not_bank
            else -> R.string.transfer_limits_call_status_none
        }
        update(
            listOf(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.transfer_limits_call_status_title)),
                    secondLineConfig = TextConfig(OakText(text)),
                    onItemClick = onClick,
                )
            )
        )
    }
}
