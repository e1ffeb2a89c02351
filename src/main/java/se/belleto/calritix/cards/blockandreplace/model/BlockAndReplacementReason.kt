/*
 * Lists the reasons a user can pick for blocking a card, each tied to the string resource of its
 * title, and is Parcelable so a chosen reason can be put in a bundle.
 */
package se.belleto.calritix.cards.blockandreplace.model

import android.os.Parcelable

import androidx.annotation.StringRes

import kotlinx.parcelize.Parcelize

import se.sparbankerna.calritix.R

@Parcelize
enum class BlockAndReplacementReason(
    @StringRes val titleId: Int
) : Parcelable {
    CARD_LOST(R.string.card_block_lost_card_title),
    CARD_STOLEN(R.string.card_block_stolen_card_title),
    INTERNET_FRAUD(R.string.card_block_unauthorised_transactions_title),
    OTHER_REASON(R.string.card_block_other_reason_title)
}
