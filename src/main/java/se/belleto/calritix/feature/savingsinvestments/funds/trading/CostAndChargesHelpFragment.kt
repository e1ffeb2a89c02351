/*
 * Bottom-sheet dialog with a static help layout for costs and charges, opened from the cost
 * screen's help button; the layout is inflated without attaching it to the container, which leaves
 * that to the dialog.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

class CostAndChargesHelpFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fund_trading_costs_and_charges_help_fragment, container, false)
    }
}
