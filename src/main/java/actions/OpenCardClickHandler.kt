package actions

import se.belleto.calritix.cards.analytics.TempBlockAnalytics
import se.belleto.calritix.cards.model.CardType

/** Button taps, by [kind]: 24 = open a temporarily blocked card ([action] does it; tracked for the [second] card type). */
class OpenCardClickHandler(
    private val kind: Int,
    private val action: () -> Unit,
    private val second: Any?
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            24 -> {
                TempBlockAnalytics.forCardType(second as CardType).trackOpenCardButtonClicked()
                action()
            }
        }
    }
}
