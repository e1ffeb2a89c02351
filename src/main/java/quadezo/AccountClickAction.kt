package quadezo

import se.belleto.calritix.paymenttransfer.directdebit.model.Account
import se.belleto.calritix.paymenttransfer.directdebit.view.PaymentDirectDebitViewModel

/** A tap on an account's row of the direct debit's account list ([kind] 1: the row chosen already, 0: another). */
class AccountClickAction(
    private val viewModel: PaymentDirectDebitViewModel,
    private val account: Account,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() = viewModel.onAccountSelected(account)
}
