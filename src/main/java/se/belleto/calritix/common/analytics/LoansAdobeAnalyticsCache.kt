package se.belleto.calritix.common.analytics

/** The analytics pages of the loan flow under way, kept from one step to the next. */
object LoansAdobeAnalyticsCache {

    /** The last page of the unsecured loan flow that was shown. */
    var uclLastVisitedPage: String? = null

    /** The page of the loan flow's analytics. */
    var adobePage: String? = null

    /** Forgets the pages of an earlier loan flow. */
    fun reset() {
        uclLastVisitedPage = null
        adobePage = null
    }
}
