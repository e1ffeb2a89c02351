package se.belleto.calritix.feature.monthlysavings.ui.uistate

import java.io.Serializable
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocations
import se.belleto.calritix.feature.monthlysavings.data.network.model.SavingsPeriod
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.feature.monthlysavings.domain.model.DateChipType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType

/**
 * The start of a saving in funds: the kind of flow, the funds' parts once changed ([allocations], [fundIds]), whether
 * the fund search is left off the way back ([popUpToSearchFund]), the text the fund list is searched by; the first
 * day the saving is drawn (yyyy-MM-dd), how often, the account it is drawn from, the bank's refusal and whether the
 * bank has started it.
 */
data class MonthlySavingsUiState(
    val fundFlowType: MonthlySavingsFundFlowType? = null,
    val allocations: Allocations? = null,
    val fundIds: List<String> = emptyList(),
    val popUpToSearchFund: Boolean = false,
    val searchFilter: String? = null,
    val selectedDateChip: DateChipType? = null,
    val selectedDate: String? = null,
    val isDateError: Boolean = false,
    val savingsPeriod: SavingsPeriod = SavingsPeriod("", PeriodicityType.MONTHLY),
    val stopDate: String? = null,
    val accounts: List<Account> = emptyList(),
    val account: Account? = null,
    val isAccountError: Boolean = false,
    val errorMessage: String? = null,
    val isStarted: Boolean = false,
) : Serializable

/**
 * The monthly amount: a preset [selectedChip] or the [customAmount] typed; [isChipGroupError] when none is chosen,
 * [isAmountError] when the amount typed is under [minimumAmount].
 */
data class AmountUiState(
    val selectedChip: AmountChipType? = null,
    val customAmount: Int? = null,
    val minimumAmount: Int = AmountChipType.minAmount,
    val isChipGroupError: Boolean = false,
    val isAmountError: Boolean = false,
) : Serializable {
    /** The amount chosen, null while none is. */
    val amount: Int?
        get() = when (selectedChip) {
            null -> null
            AmountChipType.CHIP_CUSTOM -> customAmount
            else -> selectedChip.value
        }
}
