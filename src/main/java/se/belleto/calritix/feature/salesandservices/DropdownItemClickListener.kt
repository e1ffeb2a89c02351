package se.belleto.calritix.feature.salesandservices

import se.belleto.calritix.feature.salesandservices.viewmodel.AccountList

/** Mode 0: an account of the multiple pick list checked or not (null: the "all" header). */
class DropdownItemClickListener(
    val fragment: OptionsListFragment,
    val mode: Int
) : Function2<AccountList?, Boolean, Unit> {
    override fun invoke(account: AccountList?, isChecked: Boolean) {
        fragment.viewModel.onAccountChecked(account, isChecked)
    }
}
