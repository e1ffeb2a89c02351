package se.belleto.calritix.feature.monthlysavings.ui.view

import java.util.Calendar
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.model.MonthlyFundOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType

/** What the change of a monthly saving shows: its amount, funds, dates and account, and the bank's refusal. */
data class EditSavingsUiState(
    val isLoading: Boolean = false,
    val amountState: AmountState = AmountState(),
    val allocationState: AllocationState = AllocationState(),
    val dateState: DateState = DateState(),
    val accountState: AccountState = AccountState(),
    val errorMessage: String? = null,
    val showConfirmationDialog: Boolean = false,
    val isFundErrorState: Boolean = false,
)

/** The monthly [amount] in kronor, the least the bank takes, and whether the customer is typing it. */
data class AmountState(val amount: Int = 0, val minimumAmount: Double = 100.0, val isEditing: Boolean = false)

/** The funds of the saving; what of the amount is [leftToDistribute] when they are not shared evenly. */
data class AllocationState(
    val orders: List<MonthlyFundOrder> = emptyList(),
    val distributeEvenly: Boolean = true,
    val errorMessage: String? = null,
    val showNoFundError: Boolean = false,
    val leftToDistribute: Double = 0.0,
    val hasLeftToDistributeError: Boolean = false,
) {
    fun fundNames(): List<String> = orders.map { it.name }
}

/** The day the saving is drawn next (yyyy-MM-dd from [startDate]), how often, and its end if any. */
data class DateState(
    val startDate: Calendar? = null,
    val periodicityType: PeriodicityType? = null,
    val endDate: String? = null,
)

/** The account the saving is drawn from and the one the funds are paid into. */
data class AccountState(
    val fundDistributionAccount: Account? = null,
    val fundDistributionReceiverAccount: Account? = null,
    /** The customer's accounts a saving can be drawn from, to choose another. */
    val accounts: List<Account> = emptyList(),
)
