package se.belleto.calritix.cards.digitalwallet.model

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.digitalwallet.DigitalWalletSigningFragmentArgs
import se.sparbankerna.calritix.R

/** The card a digital wallet enrollment is for, as the wallet screens show it. */
@Parcelize
data class DigitalWalletEnrollmentCardData(
    val cardId: String,
    val cardNumber: String,
    val cardProductName: String
) : Parcelable {
    companion object {
        fun of(card: DetailedDebitCard) = DigitalWalletEnrollmentCardData(card.id, card.number, card.product.name)
    }
}

@Parcelize
data class EnrolledWallet(val walletId: String) : Parcelable

/** The wallets the card is already in. */
@Parcelize
data class WalletEnrollmentInfoResponse(val enrolledToWallets: List<EnrolledWallet>) : Parcelable

/**
 * The digital wallets a debit card can be added to: where the enrollment starts in the wallets' graph,
 * with what, and the texts of the wallet's answer when the customer comes back from it.
 */
sealed class DigitalWallets(
    val walletId: String,
    @IdRes val enrollmentStartDestination: Int,
    @StringRes val title: Int,
    @StringRes val enrollmentConfirmationTitle: Int,
    @StringRes val enrollmentConfirmationMessage: Int,
    @StringRes val enrollmentCanceledErrorMessage: Int,
    @StringRes val enrollmentGeneralErrorMessage: Int
) {
    /** The start destination's arguments for enrolling [card]. */
    open fun getEnrollmentArgumentBundle(
        card: DigitalWalletEnrollmentCardData,
        enrollmentInfo: WalletEnrollmentInfoResponse?
    ): Bundle = DigitalWalletSigningFragmentArgs(card, walletId).toBundle()

    data object ClickToPay : DigitalWallets(
        walletId = "CLICK_TO_PAY",
        enrollmentStartDestination = R.id.digitalWalletSigningFragment,
        title = R.string.card_click_to_pay_title,
        enrollmentConfirmationTitle = R.string.card_click_to_pay_enrollment_confirmation_title,
        enrollmentConfirmationMessage = R.string.card_click_to_pay_enrollment_confirmation_message,
        enrollmentCanceledErrorMessage = R.string.card_digital_wallet_enrollment_canceled,
        enrollmentGeneralErrorMessage = R.string.card_digital_wallet_enrollment_error
    )

    /** Enrolled in the wallet app on the phone (only on the maker's phones); its start screen is the signing too. */
    data object SamsungPay : DigitalWallets(
        walletId = "SAMSUNG_PAY",
        enrollmentStartDestination = R.id.digitalWalletSigningFragment,
        title = R.string.cards_samsung_pay,
        enrollmentConfirmationTitle = R.string.card_samsung_pay_enrollment_confirmation_title,
        enrollmentConfirmationMessage = R.string.card_samsung_pay_connected_info,
        enrollmentCanceledErrorMessage = R.string.card_digital_wallet_enrollment_canceled,
        enrollmentGeneralErrorMessage = R.string.card_digital_wallet_enrollment_error
    )

    companion object {
        fun getWallet(walletId: String?): DigitalWallets? = listOf(ClickToPay, SamsungPay).firstOrNull { it.walletId == walletId }
    }
}
