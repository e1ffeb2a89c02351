package se.belleto.calritix.feature.monthlysavings.ui.view.boost.model

import java.io.Serializable
import se.belleto.calritix.feature.monthlysavings.domain.model.Account

/**
 * A fund of the saving [savingId] in the boost: its part of the saving ([percentage]) and, once the boost is
 * distributed, its part of the one-off deposit ([amount] kronor); [isBoosted] once the bank has bought it; [selected]
 * while it is chosen for the boost.
 */
data class RegularSavingsOrder(
    val savingId: String,
    val fundId: String,
    val fundCode: String,
    val name: String,
    val percentage: Double,
    val amount: Double = 0.0,
    val share: Double = 0.0,
    val isBoosted: Boolean = false,
    val selected: Boolean = true,
) : Serializable {
    fun isSelected(): Boolean = selected
}

/**
 * What the steps of a boost hand on: the saving [savingId] and its [account], the funds chosen ([orders]) and, from
 * step 2, the one-off [amount] in kronor.
 */
data class BoostStepData(
    val savingId: String,
    val account: Account,
    val fromAccountId: String,
    val toAccountId: String,
    val orders: ArrayList<RegularSavingsOrder>,
    val amount: Int = 0,
) : Serializable
