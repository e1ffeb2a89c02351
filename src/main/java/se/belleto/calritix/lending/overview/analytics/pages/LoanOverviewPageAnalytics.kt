package se.belleto.calritix.lending.overview.analytics.pages

import androidx.fragment.app.Fragment
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.lending.newloan.ChooseNewLoanTypeFragment

/** The loans' page views: each loans screen under its page name. */
object LoanOverviewPageAnalytics {

    private val pageNames = mapOf(ChooseNewLoanTypeFragment::class to "loans/new-loan")

    fun trackPageView(fragment: Fragment) {
        pageNames[fragment::class]?.let { AdobeTracker.trackPage(AdobePage(it)) }
    }
}
