package se.belleto.calritix.cards.creditcardlimit

import se.belleto.calritix.cards.ordernewcard.accountselection.PickAccountBottomSheetFragment
import se.belleto.calritix.cards.ordernewcard.model.ui.AccountUiModel

/** Choices made in a sheet, by [kind]: 1 = the account for a new debit card, chosen in [fragment], which closes. */
class ChipClickListener(private val fragment: Any, private val kind: Int) : (AccountUiModel) -> Unit {
    override fun invoke(account: AccountUiModel) {
        when (kind) {
            1 -> (fragment as PickAccountBottomSheetFragment).run {
                accountViewModel.selectAccount(account.id)
                dismiss()
            }
        }
    }
}
