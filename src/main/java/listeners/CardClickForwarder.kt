package listeners

import android.view.View
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.PensionHoldingsCallback

/**
 * A tap of a card, passed on to the card's [callback]; [kind] 5 is the pension savings goal card,
 * whose callback opens the goal.
 */
internal class CardClickForwarder(
    private val kind: Int,
    private val callback: PensionHoldingsCallback
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            5 -> callback.invoke(null)
        }
    }
}
