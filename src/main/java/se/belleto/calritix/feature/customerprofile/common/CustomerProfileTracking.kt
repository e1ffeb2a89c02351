package se.belleto.calritix.feature.customerprofile.common

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

/** Tracks a tap on the profile menu entry whose tracking name is the string [nameRes]. */
fun Fragment.trackClick(@StringRes nameRes: Int) {
    Analytics.trackClick(
        AnalyticsClickData(
            name = getString(nameRes),
            type = ClickType.MENU_LIST,
            groupName = "customer-profile"
        )
    )
}
