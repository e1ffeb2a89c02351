/*
 * Sends page views for the sign-up's steps: each call writes the step's name into the given data
 * and tracks the page at its path.
 */
package se.belleto.calritix.feature.insurance.analytics.unemployment

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** The pages of the unemployment (inkomst) insurance's sign-up. */
object InsuranceSignUpUnemploymentAnalytics {
    fun track(path: String, data: AdobeData, step: AdobeStep) {
        // This changes the caller's data and replaces any step set in it before.
        data[AdobeKey("app.flow.step")] = AdobeValue(step.name)
        AdobeTracker.trackPage(AdobePage(path, data))
    }

    /**
     * Does the same as track; both names end in the same call.
     */
    fun trackStep(path: String, data: AdobeData, step: AdobeStep) = track(path, data, step)
}
