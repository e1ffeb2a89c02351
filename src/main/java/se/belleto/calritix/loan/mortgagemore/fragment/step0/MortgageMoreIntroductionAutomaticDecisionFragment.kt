/*
 * Shows the static automatic-decision introduction screen in the mortgage-more flow. It gives
 * MortgageMoreFragment its layout, a header titled with the automatic-decision string, and a
 * screen tag. After the base class has set up the view, it registers the layout's scroll view.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import android.os.Bundle
import android.view.View

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment

internal class MortgageMoreIntroductionAutomaticDecisionFragment : MortgageMoreFragment() {

    override fun getLayoutId(): Int =
        R.layout.fragment_mortgage_more_introduction_automatic_decision

    override fun getHeaderConfig() =
        FocusedHeader.FocusedHeaderConfig(
            R.string.mortgage_more_introduction_automatic_decision_title,
            true,
            false,
        )

    override fun getScreenTag() = "se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreIntroductionAutomaticDecisionFragment"

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setScrollView(R.id.scroll_view)
    }
}
