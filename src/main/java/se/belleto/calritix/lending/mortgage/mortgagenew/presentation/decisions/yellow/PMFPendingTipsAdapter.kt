package se.belleto.calritix.lending.mortgage.mortgagenew.presentation.decisions.yellow

import android.widget.LinearLayout
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter

/** The pending application's tips, drawn into the page's layout; the links call the page's handlers. */
class PMFPendingTipsAdapter(
    val onGoToHomeInsuranceCalculatorClicked: () -> Unit,
    val onReadMoreAboutMortgageAgreementClicked: () -> Unit,
) : ScrollViewAdapter() {

    /** Draws the tips into [root], laid out side by side where [isHorizontal]. */
    fun attachToLayout(root: LinearLayout, isHorizontal: Boolean) {
        root.orientation = if (isHorizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        attachTo(root, false)
    }
}
