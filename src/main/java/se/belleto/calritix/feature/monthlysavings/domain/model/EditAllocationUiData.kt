package se.belleto.calritix.feature.monthlysavings.domain.model

import java.io.Serializable
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType

/** A fund of a saving with its part [allocatedAmount] of the monthly amount in kronor; the bank takes no part under [minAmount]. */
data class FundUiData(
    val id: String,
    val isin: String?,
    val name: String,
    val minAmount: Int,
    val allocatedAmount: Int?,
) : Serializable

/** A fund in the change of the funds' parts: its part [allocatedAmount], [hasError] once it is found under [minAmount]. */
data class EditAllocationFundUiData(
    val id: String,
    val name: String,
    val isin: String?,
    val allocatedAmount: Int,
    val hasError: Boolean,
    val minAmount: Int = 100,
) : Serializable

/** The change of the funds' parts of [allocatedAmount] kronor: the funds, and what is [leftToDistribute] among them. */
data class EditAllocationUiState(
    val flowType: MonthlySavingsFundFlowType? = null,
    val allocatedAmount: Int = 0,
    val funds: List<EditAllocationFundUiData> = emptyList(),
) : Serializable {
    val leftToDistribute: Int get() = allocatedAmount - funds.sumOf { it.allocatedAmount }
}

/** The preset monthly amounts of the start of a saving, and the least amount a saving takes. */
enum class AmountChipType(val value: Int) {
    CHIP_1000(1000),
    CHIP_2000(2000),
    CHIP_3000(3000),
    CHIP_CUSTOM(0);

    companion object {
        const val minAmount = 100
    }
}
