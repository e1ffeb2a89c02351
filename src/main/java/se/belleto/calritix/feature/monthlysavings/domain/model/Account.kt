package se.belleto.calritix.feature.monthlysavings.domain.model

import java.io.Serializable

/** An account a monthly saving is drawn from or paid into, as the edit of a saving shows it. */
data class Account(
    val id: String,
    val name: String?,
    val fullyFormattedNumber: String?,
    val balance: Double? = null,
    val availableBalance: Double? = null,
    val accountType: String? = null,
) : Serializable
