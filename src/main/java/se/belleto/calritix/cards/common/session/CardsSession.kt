package se.belleto.calritix.cards.common.session

/**
 * The cards' side of a digital wallet enrollment: the id the wallet is handed when the customer leaves for it,
 * which comes back in the wallet's answer (`results[<sessionId>]`). Null when no enrollment was started.
 */
object CardsSession {
    var sessionId: String? = null
}
