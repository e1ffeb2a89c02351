package se.belleto.calritix.cards.cardoffers.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An offer that comes with a credit card product: its headline, summary, image and full text. */
@Parcelize
data class CardOfferDetails(
    val headline: String?,
    val summary: String?,
    val image: String?,
    val description: String?
) : Parcelable

data class CardOffersResponse(val offers: List<CardOfferDetails>)
