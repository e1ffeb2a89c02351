package se.belleto.calritix.feature.savingsinvestments.globalsearch.exported

import android.app.Activity

/**
 * A page menu's choice on the savings screens [activity]: the screens in this build show no page
 * menus (see `SavingsInvestmentsAnalyticsActivity.getPageIds`), so no choice reaches here.
 */
fun handleStackNavigation(activity: Activity, pageId: Int) {
}
