package se.belleto.calritix.feature.investmentAccount.deposit.groupie

import androidx.lifecycle.Observer
import se.belleto.calritix.feature.investmentAccount.deposit.model.UserData
import se.belleto.calritix.ui.picker.OakPicker

/**
 * An observer of the deposit form, told apart by [kind]. 0: the from-accounts arrived; the [picker] shows the
 * account [userData] holds as chosen, if any.
 */
class AmountPresetSelectListener(
    private val kind: Int,
    private val userData: UserData?,
    private val picker: OakPicker?,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> userData?.selectedAccount?.value?.let { account ->
                picker?.setLabelText(account.getName())
                picker?.setSecondaryText(account.getFullyFormattedNumber())
                picker?.setValueText(account.balance)
            }
        }
    }
}
