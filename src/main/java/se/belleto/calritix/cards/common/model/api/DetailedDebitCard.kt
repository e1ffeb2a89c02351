package se.belleto.calritix.cards.common.model.api

import se.belleto.calritix.cards.common.model.card.Card
import se.belleto.calritix.cards.common.model.status.BlockStatus

/** A debit card's block state, shared by the card forms the carousel shows. */
interface DebitCardBase : Card {
    val block: BlockStatus
}

/** Where a debit card stands: ordered, waiting for its PIN, or in use. */
enum class DebitCardStatus {
    ORDERED,
    WAITING_FOR_PIN,
    ACTIVE
}

/** The account a debit card draws on. */
data class ConnectedAccount(
    val id: String,
    val name: String,
    val formattedAccountNumber: String
)

/** What the customer may do with the card at the bank. */
data class DebitCardServices(
    val pinReminderAvailable: Boolean,
    val hardBlockAvailable: Boolean
)

/** The services of the card the customer turns on and off. */
data class ManagedServices(
    val internetPurchases: CardService,
    val atmWithdrawals: CardService
)

/** A debit card with what the details screen shows and offers for it. */
data class DetailedDebitCard(
    override val id: String,
    override val name: String,
    override val productImageUrl: String?,
    override val block: BlockStatus,
    val number: String,
    val expiryDate: String,
    val status: DebitCardStatus,
    val product: Product,
    val connectedAccount: ConnectedAccount,
    val services: DebitCardServices,
    val managedServices: ManagedServices,
    val upgradeAvailable: Boolean,
    val activationAvailable: Boolean,
    val pinSelectAvailable: Boolean,
    val digitalConsentAllowed: Boolean,
    val viewCardCredentialsAllowed: Boolean,
    val cardSettingsAvailable: Boolean,
    val digitalWalletsEnrollmentAvailable: Boolean,
    val tempBlockAllowed: Boolean,
    val showNotificationsLink: Boolean
) : DebitCardBase {
    val tempBlocked: Boolean
        get() = block == BlockStatus.TEMP_BLOCK

    val restrictionBlocked: Boolean
        get() = block == BlockStatus.RESTRICTION_BLOCK

    /** A temporary block is lifted by the customer where a block may be set. */
    val tempUnblockAllowed: Boolean
        get() = tempBlocked && tempBlockAllowed
}
