package se.belleto.calritix.cards.blockandreplace.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.navigation.cards.model.CardBlockType

/** The card the block flow is for, as the card screens hand it on. */
@Parcelize
data class BlockAndReplaceCardData(
    val cardId: String,
    val imageUrl: String,
    val productName: String,
    val blockType: CardBlockType
) : Parcelable
