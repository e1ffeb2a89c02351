package se.belleto.calritix.general.model

/**
 * The kind of an account as the account screens tell them apart: the customer's own transaction
 * accounts, accounts the customer may use without owning them (disposal), savings accounts and the
 * bank's savings products. Intents carry it by [ordinal] or as a Serializable extra.
 */
enum class AccountType {
    PRIVATE,
    TRANSACTION_DISPOSAL,
    SAVINGS,
    SAVINGS_DISPOSAL,
    TDE_SAVINGS,
}
