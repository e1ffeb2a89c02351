package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import android.content.Intent
import android.net.Uri
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.transactions.NavGraphTagTransactionsDirections
import se.belleto.calritix.feature.transactions.tags.AllTagsOverviewFragment
import se.belleto.calritix.lib.menigacommon.service.model.Tag
import se.belleto.calritix.feature.transactions.category.viewmodel.EMRecategorizeTransactionViewModel
import se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsCorpFragment
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.BankgiroData
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

/**
 * A shared click dispatcher of list items: [kind] names the action, [target] and [argument] are what it acts on.
 * 21 opens a tag's transactions from the all-tags overview (the overview and the tag);
 * 22 confirms a transaction's category at the bank (the view model and the transaction); 23 opens the Bankgiro's
 * page on a corporate payment (the details screen and the Bankgiro's data).
 */
class AnalysisItemClickListener(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            21 -> {
                val fragment = target as AllTagsOverviewFragment
                val tag = argument as Tag
                fragment.findNavController().navigate(NavGraphTagTransactionsDirections.actionToTagTransactionsList(0, tag.name))
            }
            22 -> {
                val transaction = argument as MenigaTransaction
                transaction.categoryId?.let {
                    (target as EMRecategorizeTransactionViewModel).recategorizeTransaction(it, transaction.id)
                }
            }
            23 -> {
                val fragment = target as TransactionDetailsCorpFragment
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse((argument as BankgiroData).url)))
            }
        }
    }
}
