package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.view.View
import se.belleto.calritix.core.navigation.Navigator

/**
 * The holdings overview's links, by [kind]: 0 the maintenance banner's button (closes the banner),
 * 1 move a pension to the bank, 2 calculate the pension, 3 the digital pension advice. The pages
 * are started through the fragment's launcher, so the holdings load again on return.
 */
internal class PensionHoldingsActionListener(
    private val adapter: PensionHoldingsAdapter,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val className = when (kind) {
            0 -> {
                adapter.maintenanceSection.clear()
                return
            }
            1 -> "se.belleto.calritix.feature.pensionprivate.consolidate.activity.PensionConsolidateActivity"
            2 -> "se.belleto.calritix.feature.pensionprivate.calculator.activity.PensionCalculatorActivity"
            else -> "se.belleto.calritix.feature.pensionadvice.PensionAdviceActivity"
        }
        val context = adapter.fragment.context ?: return
        adapter.fragment.resultLauncher.launch(Navigator.createIntent(context, className))
    }
}

/**
 * The "understand your pension" card: a tap of the card (0) or of its button (1) asks before
 * opening Min Pension.
 */
internal class PensionHoldingsCardActionListener(
    private val adapter: PensionHoldingsAdapter,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0, 1 -> adapter.onHeaderClick()
        }
    }
}
