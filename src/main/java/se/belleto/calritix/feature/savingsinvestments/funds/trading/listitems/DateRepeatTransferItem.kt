/*
 * Shows a single "repeat transfer" checkbox. Its initial state comes from the constructor, and
 * user toggles are forwarded to the request cache through onRepeatTransferCheckedChanged. After
 * that, the checkbox is bound to the request cache's LiveData through bindCheckedState for the
 * lifecycle owner.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.market.FeedbackHandler
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.bindCheckedState
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.RequestCache
import se.belleto.calritix.ui.selection.OakCheckBox

/**
 * List item for a "repeat transfer" checkbox
 */
class DateRepeatTransferItem(
    private val checked: Boolean,
    private val requestCache: RequestCache?,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: FeedbackHandler
) : Item<ViewHolder>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getLayout(): Int = R.layout.fund_trading_repeat_transfer_list_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView

        val repeatTransferCheckbox: OakCheckBox =
            rootView.findViewById(R.id.fundTradingRepeatTransferCheckbox)

        // The listener is cleared before isChecked is set, so restoring the constructor value on a
        // reused view isn't reported to the request cache as a user change. It is reattached right
        // after.
        repeatTransferCheckbox.setOnCheckedChangeListener(null)
        repeatTransferCheckbox.isChecked = checked
        repeatTransferCheckbox.setOnCheckedChangeListener { _, isChecked: Boolean ->
            requestCache?.onRepeatTransferCheckedChanged(isChecked)
        }

        repeatTransferCheckbox.bindCheckedState(requestCache?.liveData, lifecycleOwner)
    }
}
