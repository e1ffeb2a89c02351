package se.belleto.calritix.core.navigation.cards.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How a card is to be blocked: for good, or for good with a new card sent. */
enum class CardBlockType {
    BLOCK,
    BLOCK_AND_REPLACE
}

/** The card whose PIN is shown. */
sealed class PinConfig : Parcelable {
    abstract val cardId: String
}

@Parcelize
data class DebitCardPinConfig(val cardProductName: String, override val cardId: String) : PinConfig()

@Parcelize
data class CreditCardPinConfig(override val cardId: String) : PinConfig()
