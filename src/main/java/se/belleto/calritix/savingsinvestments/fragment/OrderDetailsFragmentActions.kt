package se.belleto.calritix.savingsinvestments.fragment

import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.savingsinvestments.extensions.showInfoDialog
import se.belleto.calritix.savingsinvestments.ui.model.FundOrderUiModel
import se.belleto.calritix.ui.utils.OakText

/** The fund's row opens the fund's details (`FundDetailsActivity`, opened by name). */
fun OrderDetailsFragment.onMoreInfoSelected(order: FundOrderUiModel) {
    val intent = Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
        .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", order.instrumentDetail?.isin)
        .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", order.fundName)
    startActivity(intent)
}

/** "Ta bort" asks the customer to confirm the deletion. */
fun OrderDetailsFragment.onUserDeleteOrder() = DeleteOrderDialogAction(this)()

/** The confirmed deletion. */
fun OrderDetailsFragment.onUserDeleteOrderConfirmed() = OrderDetailsDeleteAction(this, 1)()

/**
 * Follows the deletion: once the bank has deleted the order the screen closes; the bank's refusal is shown in a
 * dialog and the order stays.
 */
fun OrderDetailsFragment.setupObserver() {
    viewModel.orderDeleted.observe(viewLifecycleOwner) { deleted ->
        if (deleted) findNavController().popBackStack()
    }
    viewModel.deleteRefusal.observe(viewLifecycleOwner) { message ->
        if (message != null) {
            requireContext().showInfoDialog(
                title = OakText(R.string.investment_order_delete_refused_title),
                text = OakText(message),
            )
            viewModel.refusalShown()
        }
    }
}
