package se.belleto.calritix.feature.pensionadvice.analytics

import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.lib.advisorycommon.BaseAdvisoryFragment
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.analytics.Analytics as Tracking

/** The tracking of the pension advice screens. */
object Analytics {

    /** The page of [fragment]; [isAdvice] names it under the advice rather than the session. */
    @JvmStatic
    fun getAdvisoryAnalyticsInfo(fragment: BaseAdvisoryFragment, isAdvice: Boolean): AnalyticsInfo =
        AnalyticsInfo(PensionAdviceAnalyticsFactory.pageName(fragment.screenName) + if (isAdvice) "" else "/session")

    @JvmStatic
    fun trackLinkClick(fragment: BaseAdvisoryFragment, name: String) {
        Tracking.trackClick(
            AnalyticsClickData(name, ClickType.LINK, contentTitle = PensionAdviceAnalyticsFactory.pageName(fragment.screenName))
        )
    }

    /** A tap on a button of [fragment] that acts on the page. */
    @JvmStatic
    fun trackAction(fragment: BaseAdvisoryFragment, name: String) {
        Tracking.trackClick(
            AnalyticsClickData(name, ClickType.BUTTON, contentTitle = PensionAdviceAnalyticsFactory.pageName(fragment.screenName))
        )
    }

    /** A tap on a link to an information page of the advice. */
    @JvmStatic
    fun trackInfoClick(fragment: BaseAdvisoryFragment, name: String) {
        Tracking.trackClick(
            AnalyticsClickData(name, ClickType.LINK, ClickGroup.INFORMATION, contentTitle = PensionAdviceAnalyticsFactory.pageName(fragment.screenName))
        )
    }
}
