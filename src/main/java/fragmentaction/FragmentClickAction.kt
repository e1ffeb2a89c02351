package fragmentaction

import androidx.fragment.app.Fragment
import se.belleto.calritix.feature.transactiondetails.TransactionDetailsFragment
import se.belleto.calritix.feature.transactiondetails.sections.TransactionDetailsAction
import se.belleto.calritix.feature.transactions.category.CategorisationHelpBottomSheetFragment

/**
 * A click on the transaction details' category part ([fragment] the details), chosen by [kind]: 1 the help link
 * (the categorisation help sheet), 2 the header's "Ändra" (another category).
 */
class FragmentClickAction(
    private val fragment: Fragment,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> CategorisationHelpBottomSheetFragment()
                .show(fragment.childFragmentManager, "CategorisationHelpBottomSheetFragment")
            2 -> (fragment as TransactionDetailsFragment).let {
                it.navigateToCategories(
                    TransactionDetailsAction.ChangeCategory(it.args.transaction?.categorizationDetails?.category)
                )
            }
        }
    }
}
