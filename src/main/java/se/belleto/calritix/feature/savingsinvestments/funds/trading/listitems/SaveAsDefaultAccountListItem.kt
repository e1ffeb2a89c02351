/*
 * Shows a "save as default account" checkbox. Its initial state is read from the user data's
 * current default account, and toggles go to the request cache through
 * onDefaultAccountCheckedChanged. Afterwards it is bound to the request cache's
 * defaultAccountLiveData for later updates.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.bindCheckedState
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.ui.selection.OakCheckBox

/**
 * List item for a "save as default account" checkbox
 */
class SaveAsDefaultAccountListItem(
    private val viewModel: FundTradingViewModel,
    private val dataCache: FundTradingDataCache?,
    private val lifecycleOwner: LifecycleOwner
) : Item<ViewHolder>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getLayout(): Int = R.layout.fund_trading_set_as_default_account_list_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView

        val repeatTransferCheckbox: OakCheckBox =
            rootView.findViewById(R.id.fundTradingRepeatTransferCheckbox)

        // Reads the LiveData's current value once. A null cache, user data or value leaves
        // isChecked false, as does a defaultTradingAccount that isn't true.
        val defaultAccount = dataCache?.userData?.defaultAccount?.value
        val requestCache = dataCache?.requestCache

        val isChecked = defaultAccount?.defaultTradingAccount == true

        // The listener is cleared before the initial state is set, so the value read from user
        // data isn't sent back to the request cache as a change.
        repeatTransferCheckbox.setOnCheckedChangeListener(null)
        repeatTransferCheckbox.isChecked = isChecked
        repeatTransferCheckbox.setOnCheckedChangeListener { _, isChecked: Boolean ->
            dataCache?.requestCache?.onDefaultAccountCheckedChanged(isChecked)
        }

        repeatTransferCheckbox.bindCheckedState(requestCache?.defaultAccountLiveData, lifecycleOwner)
    }
}
