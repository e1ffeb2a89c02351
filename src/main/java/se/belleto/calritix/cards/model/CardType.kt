package se.belleto.calritix.cards.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The kinds of card the card screens tell apart. */
@Parcelize
enum class CardType : Parcelable {
    CREDIT_CARD,
    DEBIT_CARD,
    SUPPLEMENTARY_CARD
}
