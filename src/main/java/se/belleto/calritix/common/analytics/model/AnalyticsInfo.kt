package se.belleto.calritix.common.analytics.model

import se.belleto.calritix.common.AnalyticsFragment
import se.belleto.calritix.lib.analytics.model.AnalyticsData

/**
 * What the legacy (V1) tracking knows of a page: its name, or null for a page that is not tracked.
 */
class AnalyticsInfo(val pageName: String?) {

    /** The values sent with the page's views, where the page gives them. */
    var data: AnalyticsData? = null
        private set

    constructor(fragment: AnalyticsFragment) : this(fragment.analyticsPageName)

    constructor(fragment: AnalyticsFragment, data: AnalyticsData?) : this(fragment.analyticsPageName) {
        this.data = data
    }
}
