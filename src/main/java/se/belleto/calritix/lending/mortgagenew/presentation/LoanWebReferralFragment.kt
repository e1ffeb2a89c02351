/*
 * Shows a referral screen whose toolbar action and button both open the same apply-for-mortgage
 * URL in the external browser. The view binding lives from onViewCreated until onDestroyView. A
 * page view is tracked on every resume.
 */
package se.belleto.calritix.lending.mortgagenew.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarAction
import se.belleto.calritix.feature.loan.databinding.FragmentLoanWebReferralBinding
import se.belleto.calritix.lending.overview.analytics.pages.LoanOverviewPageAnalytics
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.utils.OakText

internal class LoanWebReferralFragment : Fragment(R.layout.fragment_loan_web_referral) {

    /**
     * Set to null in onDestroyView so the fragment keeps no reference to a destroyed view
     * hierarchy.
     */
    private var binding: FragmentLoanWebReferralBinding? = null

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentLoanWebReferralBinding.bind(view).apply {
            toolbar.visibility = View.VISIBLE
            toolbar.setToolbarAction(
                title = OakText(R.string.mortgage_apply_for_mortgage),
                action = { applyForMortgage() }
            )
            // Announces the toolbar title once it has been set, so screen reader users hear which
            // page opened.
            root.announceForAccessibility(toolbar.title)
            openBrowserButton.setOakLinkClickListener { openBrowserLink() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back from the browser records another page view.
        LoanOverviewPageAnalytics.trackPageView(this)
    }

    private fun applyForMortgage() {
        // The toolbar action and the button both open the same constant URL.
        WebBrowserUtil.openWebBrowser(APPLY_FOR_MORTGAGE_URL_V2, requireActivity())
    }

    private fun openBrowserLink() {
        WebBrowserUtil.openWebBrowser(APPLY_FOR_MORTGAGE_URL_V2, requireActivity())
    }
}
