package se.belleto.calritix.cards.common.service

import se.belleto.calritix.cards.blockandreplace.ListItemUtils

/** The card routes of the bank, reached the way the repositories of the app create their services. */
object CardsRepository {
    val service: CardsService by lazy {
        ListItemUtils.createService(CardsService::class.java, "CardsRepository") as CardsService
    }
}
