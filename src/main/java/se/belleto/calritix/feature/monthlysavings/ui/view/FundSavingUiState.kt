package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** What the details of a fund saving show: nothing yet, or the saving. */
sealed class FundSavingUiState {
    object Initial : FundSavingUiState()
    data class Ready(val data: FundSavingData) : FundSavingUiState()
}

/** A fund of the saving and the part of the monthly amount it gets, in kronor. */
data class SelectedFundAmount(val name: String, val amount: String)

/** An account of the saving, by name and number. */
data class FundSavingAccount(val name: String, val number: String?)

/** Whether a saving is drawn each month, or its next withdrawal is skipped. */
enum class FundSavingState(@StringRes private val text: Int) {
    ACTIVE(R.string.sni_monthly_savings_every_month),
    PAUSED(R.string.sni_monthly_savings_paused);

    @StringRes
    fun getStringResource(): Int = text
}

/**
 * One fund saving as its details show it: [funds] and their [totalAmount], drawn from [fromAccount]
 * into [toAccount] next on [withdrawalDate] (yyyy-MM-dd); [isStopped] once the bank has stopped it,
 * [isPaused] once it has paused it.
 */
data class FundSavingData(
    val savingId: String,
    val funds: List<SelectedFundAmount>,
    val totalAmount: String,
    val fromAccount: FundSavingAccount?,
    val toAccount: FundSavingAccount?,
    val withdrawalDate: String,
    val state: FundSavingState = FundSavingState.ACTIVE,
    val isStopped: Boolean = false,
    val isPaused: Boolean = false,
    val hasAccessRight: Boolean = true,
    val missingAccessRight: List<String> = emptyList(),
)
