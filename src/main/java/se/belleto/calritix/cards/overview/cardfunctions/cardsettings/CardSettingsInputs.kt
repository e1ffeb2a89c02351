package se.belleto.calritix.cards.overview.cardfunctions.cardsettings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard

/** The internet purchases of a debit card as its settings open: whether they may be set and are on. */
@Parcelize
data class DebitCardInternetService(val internetAvailable: Boolean, val internetOn: Boolean) : Parcelable

/** The ATM withdrawals of a debit card as its settings open. */
@Parcelize
data class DebitCardAtmWithdrawals(val available: Boolean, val enabled: Boolean) : Parcelable

/** What the debit card settings open with. */
@Parcelize
data class DebitCardSettingsFragmentInput(
    val cardId: String,
    val service: DebitCardInternetService,
    val atmWithdrawals: DebitCardAtmWithdrawals,
    val showNotificationsLink: Boolean
) : Parcelable {
    companion object {
        fun of(card: DetailedDebitCard) = DebitCardSettingsFragmentInput(
            cardId = card.id,
            service = DebitCardInternetService(
                card.managedServices.internetPurchases.available,
                card.managedServices.internetPurchases.enabled
            ),
            atmWithdrawals = DebitCardAtmWithdrawals(
                card.managedServices.atmWithdrawals.available,
                card.managedServices.atmWithdrawals.enabled
            ),
            showNotificationsLink = card.showNotificationsLink
        )
    }
}

/** The internet purchases of a credit card as its settings open. */
@Parcelize
data class CreditCardInternetService(val isAvailable: Boolean, val isEnabled: Boolean) : Parcelable

/** What the credit card settings open with. */
@Parcelize
data class CreditCardSettingsFragmentInput(
    val cardId: String,
    val service: CreditCardInternetService
) : Parcelable {
    companion object {
        fun of(card: CreditCard) = CreditCardSettingsFragmentInput(
            cardId = card.id,
            service = CreditCardInternetService(card.internetPurchases.available, card.internetPurchases.enabled)
        )
    }
}

/**
 * A switch of the card settings: [enabled] as the bank has it, [loading] while a change is on its way,
 * [updated] once a change went through during this visit.
 */
data class SettingUiState(
    val enabled: Boolean = false,
    val loading: Boolean = false,
    val updated: Boolean = false
)
