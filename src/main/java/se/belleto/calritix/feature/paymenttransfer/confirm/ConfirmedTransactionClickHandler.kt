package se.belleto.calritix.feature.paymenttransfer.confirm

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely

/** The confirmation's clicks; [kind] 0 the e-invoice tip (the payees' e-invoices), 1 the done button. */
class ConfirmedTransactionClickHandler(
    private val fragment: ConfirmedTransactionOverviewFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> fragment.navigateSafely(ActionOnlyNavDirections(R.id.toPossibleEInvoices))
            1 -> fragment.viewModel.complete()
        }
    }
}
