package se.belleto.calritix.feature.transactions.transactiondetails

import se.belleto.calritix.feature.transactions.category.CategorisationHelpBottomSheetFragment

/** The category section's links of a transaction's details: [kind] 2 shows the help on categories. */
internal class CategoryClickHandler(
    private val fragment: TransactionDetailsPrivateFragment,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        if (kind == 2) {
            CategorisationHelpBottomSheetFragment().show(fragment.childFragmentManager, "CategorisationHelpBottomSheetFragment")
        }
    }
}
