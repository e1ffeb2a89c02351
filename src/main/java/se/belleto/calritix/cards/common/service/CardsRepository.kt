package se.belleto.calritix.cards.common.service

import se.belleto.calritix.cards.blockandreplace.ListItemUtils

/**
 * The card routes of the bank, reached the way the repositories of the app create their services: a service
 * for the bank server as it is set when the service is asked for.
 */
object CardsRepository {
    val service: CardsService
        get() = ListItemUtils.createService(CardsService::class.java, "CardsRepository") as CardsService
}
