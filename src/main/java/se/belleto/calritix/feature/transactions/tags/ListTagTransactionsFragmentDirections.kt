package se.belleto.calritix.feature.transactions.tags

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

/** Where the tag's transaction list goes: a transaction's details, and the tag's new name. */
class ListTagTransactionsFragmentDirections private constructor() {

    /** The details of [transaction] ([fromTagList]: opened from a tag's list). */
    data class CloseListFragmentActionToDetails(val transaction: MenigaTransaction, val fromTagList: Boolean) : NavDirections {
        override val actionId: Int = R.id.close_list_fragment_action_to_details

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("extraTransaction", transaction)
                putBoolean("extraFromTagList", fromTagList)
            }
    }

    /** A new name for [tag]. */
    data class EditExpenseTagAction2(val tag: String) : NavDirections {
        override val actionId: Int = R.id.edit_expense_tag_action2

        override val arguments: Bundle
            get() = Bundle().apply { putString("tag", tag) }
    }

    companion object {
        fun closeListFragmentActionToDetails(transaction: MenigaTransaction, fromTagList: Boolean): NavDirections =
            CloseListFragmentActionToDetails(transaction, fromTagList)

        fun editExpenseTagAction2(tag: String): NavDirections = EditExpenseTagAction2(tag)
    }
}
