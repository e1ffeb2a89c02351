package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.view.View
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement

/** A tap on the currency account at [position]: it is chosen, through the screen's host. */
class ActionCallback(
    private val fragment: CurrencyAccountsFragment,
    private val settlements: List<Settlement>,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        (fragment.activity as? CurrencyAccountsFragment.Listener)?.onSettlementSelected(settlements[position])
    }
}
