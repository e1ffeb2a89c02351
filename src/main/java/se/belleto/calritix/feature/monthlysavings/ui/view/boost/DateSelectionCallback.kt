package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEditTransactionDetailsBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.toMillis
import se.belleto.calritix.feature.paymenttransfer.transaction.details.TransactionOverviewFragment

/**
 * A date picker's result (the chosen date, yyyy-MM-dd); [kind] selects the screen it goes to:
 * 20 is the transaction overview ([target]), whose date becomes the chosen one.
 */
class DateSelectionCallback(
    private val kind: Int,
    private val target: Any,
    private val argument: Any?,
) : (String) -> Unit {
    override fun invoke(date: String) {
        when (kind) {
            20 -> {
                val fragment = target as TransactionOverviewFragment
                // argument is the screen's binding; the date shows through the view model's form data.
                argument as FragmentEditTransactionDetailsBinding
                val dateMillis = date.toMillis()
                fragment.dateSelected = true
                fragment.transactionDate = date
                fragment.selectedDateMillis = dateMillis
                fragment.onDateSelected(date, dateMillis)
            }
            else -> Unit
        }
    }
}
