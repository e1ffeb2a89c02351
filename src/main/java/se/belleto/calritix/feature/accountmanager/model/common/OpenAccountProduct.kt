package se.belleto.calritix.feature.accountmanager.model.common

/** A product of the bank that an account can be opened for: its [productId] and [name]. */
interface OpenAccountProduct {
    val productId: String?
    val name: String?
}
