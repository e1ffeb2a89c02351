package se.belleto.calritix.common.analytics.model

import se.belleto.calritix.common.AnalyticsFragment

/**
 * What the legacy (V1) tracking knows of a page: its name, or null for a page that is not tracked.
 */
class AnalyticsInfo(val pageName: String?) {

    constructor(fragment: AnalyticsFragment) : this(fragment.analyticsPageName)
}
