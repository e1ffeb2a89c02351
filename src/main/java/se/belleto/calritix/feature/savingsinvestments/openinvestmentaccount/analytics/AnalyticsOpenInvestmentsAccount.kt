/*
 * Turns a destination id from the open-account flow into analytics calls. Each call builds a fresh
 * AnalyticsPageFlowContextData for that page. The start and info pages send a plain state, the
 * form pages and the confirmation send a state with form context and event keys, and the sign
 * button sends a "signing started" action.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.analytics

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.lib.analytics.Analytics

class AnalyticsOpenInvestmentsAccount(
    val logic: OpenAccountLogic,
) {

    var destinationChangedListener: AnalyticsDestinationChangedListener? = null

    fun trackDestination(
        id: Int
    ) {
        val data = AnalyticsPageFlowContextData(logic = logic, pageId = id)

        val pageName = data.pageName
        // cd is the same map object as data.contextData, so the values that addFormContext adds
        // later are still sent with it.
        val cd = data.contextData

        if (id == R.id.startFragment
            || id == R.id.infoAboutSavingsAccountFragment
        ) {
            AnalyticsHelper.trackState(pageName, null)
        }

        if (
            id == R.id.enterDetailsFragment
            || id == R.id.kycFragment
            || id == R.id.reviewFragment
            || id == R.id.continueButton
        ) {

            data.addFormContext()
            data.eventView?.let { cd[data.applicationEventKey] = it }
            data.eventView?.let { cd[data.behaviourEventKey] = it }
            AnalyticsHelper.trackState(pageName, cd)
        }

        if (id == R.id.sign_button) {
            if (pageName != null) {
                data.addFormContext()
                Analytics.trackAction("signing started", pageName, cd)
            }
        }
    }
}
