package se.belleto.calritix.feature.savingsinvestments.monthlysavings

import android.content.Intent
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringTransfer
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccountType

/**
 * Puts the monthly saving to show into the monthly savings screen's intent: its [transfer], the kind of account
 * it goes to, where the bank gives its details, whether it was among those fetched and whether it is a saving
 * to a savings account.
 */
fun Intent.putExtraToMonthlySaving(
    transfer: RecurringTransfer,
    baseAccountType: BaseAccountType,
    savingDetailUri: String,
    isFetched: Boolean,
    isSavingAccount: Boolean,
) {
    putExtra("extraMonthlySavingTransfer", transfer)
    putExtra("extraMonthlySavingBaseAccountType", baseAccountType.name)
    putExtra("extraMonthlySavingDetailUri", savingDetailUri)
    putExtra("extraMonthlySavingFetched", isFetched)
    putExtra("extraMonthlySavingIsSavingAccount", isSavingAccount)
}
