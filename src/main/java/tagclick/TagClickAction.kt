package tagclick

import android.content.Intent
import androidx.fragment.app.Fragment
import se.belleto.calritix.feature.transactiondetails.TransactionDetailsFragment
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity
import se.belleto.calritix.general.service.meniga.model.toMenigaTransaction

/** A tag chip's click, chosen by [kind]: 1 a tag of the transaction details ([fragment]), which opens the tag's transactions. */
class TagClickAction(
    private val kind: Int,
    private val fragment: Fragment,
    private val tag: String,
) : () -> Unit {

    override fun invoke() {
        if (kind == 1) {
            val transaction = (fragment as TransactionDetailsFragment).args.transaction
            fragment.startActivity(
                Intent(fragment.requireContext(), TagTransactionsActivity::class.java)
                    .putExtra("extraTag", tag)
                    .putExtra("extraTransaction", transaction?.toMenigaTransaction())
            )
        }
    }
}
