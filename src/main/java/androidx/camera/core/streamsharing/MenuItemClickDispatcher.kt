package androidx.camera.core.streamsharing

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.account.name.ChangeAccountNameDialogFragment
import se.belleto.calritix.feature.paymenttransfer.account.recipient.TransactionRecipientListFragment
import se.belleto.calritix.feature.paymenttransfer.extensions.showErrorDialog
import se.belleto.calritix.feature.salesandservices.OptionsListFragment
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountSelection
import se.belleto.calritix.lib.payment.model.Recipient

/**
 * Shared menu item click listener that dispatches on [kind]; each case casts [target] and [argument] to the
 * types it expects.
 * 13: the options of one recipient in the recipient list (recipient_options_menu).
 * 15: the Done of the multiple account pick list ([OptionsListFragment], [AccountSelection]) sends
 * the picked accounts back as its result and closes it.
 */
class MenuItemClickDispatcher(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : PopupMenu.OnMenuItemClickListener, Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            13 -> {
                val fragment = target as TransactionRecipientListFragment
                val recipient = argument as Recipient
                when (item.itemId) {
                    R.id.recipient_option_change_name -> {
                        // The dialog answers "extraChangeAccountName" to the list, which then reloads.
                        ChangeAccountNameDialogFragment().apply {
                            arguments = bundleOf("extraRecipient" to recipient)
                        }.show(fragment.parentFragmentManager, "changeAccountNameDialog")
                    }
                    R.id.recipient_option_delete -> {
                        // The list deletes its pending recipient when the dialog answers "deleteRecipientDialog".
                        fragment.viewModel.onRecipientOptionsClick(recipient)
                        showErrorDialog(
                            tag = "deleteRecipientDialog",
                            title = R.string.ptr_delete_recipient_title,
                            errorHtmlId = R.string.ptr_delete_recipient_message,
                            positiveButtonTextId = R.string.generic_remove,
                            fragmentManager = fragment.parentFragmentManager,
                            negativeButtonTextId = R.string.generic_cancel,
                        )
                    }
                    else -> return false
                }
            }
            15 -> {
                val fragment = target as OptionsListFragment
                val selection = argument as AccountSelection?
                if (item.itemId != R.id.menu_done) return false
                fragment.parentFragmentManager.setFragmentResult(
                    "optionsListDialogId",
                    bundleOf(
                        "argAccounts" to ArrayList(fragment.viewModel.accounts.filter { it.isSelected }),
                        "argItem" to selection?.question
                    )
                )
                fragment.dismiss()
            }
            else -> return false
        }
        return true
    }
}
