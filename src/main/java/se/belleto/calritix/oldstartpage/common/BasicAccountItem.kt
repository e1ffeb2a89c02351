package se.belleto.calritix.oldstartpage.common

/** An account as the start page lists it. */
data class BasicAccountItem(
    val id: String,
    val name: String,
    val accountNumber: String,
    val balance: Double,
    val currency: String,
    /** The bank's kind of account: TRANSACTION, SAVINGS, INVESTMENT. */
    val type: String? = null,
)
