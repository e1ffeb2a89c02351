package se.belleto.calritix.feature.savingsinvestments.holdingaccount.information

import se.belleto.calritix.core.datamodels.Link

/** The host's side of the account information: its title and the rename of the account. */
interface AccountInformationListener {
    fun setTitle(title: CharSequence?)

    fun showChangeAccountName(accountName: String?, accountNumber: String?, changeNameLink: Link?)
}
