/*
 * Fragment that shows the negative-return fund information layout, configured by two flags that
 * its host sets as properties before adding it. The flags choose the header configuration and
 * whether the rate-and-duration text and button are shown. They are written to the saved-state
 * Bundle and read back from it, so a recreated fragment keeps them.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.exported

import android.content.Context
import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.savingsinvestments.common.extensions.showOrHideView
import se.belleto.calritix.ui.button.OakLink

class NegativeReturnFundInfoFragment : AwesomeFragment() {

    companion object {
        private const val KeyIsInsideFocusedModeFlow = "savedIsInsideFocusedModeFlow"
        private const val KeyIsInHouseFund = "savedIsRoburFund"
    }

    /**
     * Example: with isInsideFocusedModeFlow false, the config is built as
     * (generic_information_title, false, true).
     */
    fun createHeaderConfig(): FocusedHeader.FocusedHeaderConfig =
        FocusedHeader.FocusedHeaderConfig(R.string.generic_information_title, isInsideFocusedModeFlow, !isInsideFocusedModeFlow)

    fun showsFocusedHeader(): Boolean = true

    override fun getLayoutResId(): Int = R.layout.fragment_negative_return_fund_info

    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachToContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flags are plain properties rather than arguments, so after recreation only this
        // restore brings them back. Without saved state they keep what the host set, or false.
        if (savedInstanceState != null) {
            isInsideFocusedModeFlow = savedInstanceState.getBoolean(KeyIsInsideFocusedModeFlow)
            isInHouseFund = savedInstanceState.getBoolean(KeyIsInHouseFund)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KeyIsInsideFocusedModeFlow, isInsideFocusedModeFlow)
        outState.putBoolean(KeyIsInHouseFund, isInHouseFund)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<OakLink>(R.id.fragment_negative_return_fund_info_investment_strategy).setOakLinkClickListener {
            openInvestmentStrategy(requireContext())
        }

        view.findViewById<OakLink>(R.id.fragment_negative_return_fund_info_rate_and_duration_button).setOakLinkClickListener {
            openRateAndDuration(requireContext())
        }

        // The rate-and-duration text and its button both follow isInHouseFund, so they are shown
        // or hidden together.
        showOrHideView(view, R.id.fragment_negative_return_fund_info_rate_and_duration, isInHouseFund)
        showOrHideView(view, R.id.fragment_negative_return_fund_info_rate_and_duration_button, isInHouseFund)
    }

    var isInsideFocusedModeFlow: Boolean = false

    var isInHouseFund: Boolean = false
}
