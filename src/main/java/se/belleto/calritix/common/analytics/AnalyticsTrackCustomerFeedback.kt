package se.belleto.calritix.common.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.analytics.model.AnalyticsDataCustomerFeedback
import se.belleto.calritix.lib.analytics.model.Step

/** The tracking of the feedback forms (general feedback, after a chat, and the rating of an experience). */
object AnalyticsTrackCustomerFeedback {

    private fun page(postChatSurvey: Boolean) = if (postChatSurvey) "customer-service/post-chat-feedback" else "customer-service/feedback"

    /** The form is shown (analytics v2). */
    fun trackScreen(postChatSurvey: Boolean) = AdobeTracker.trackPage(AdobePage(page(postChatSurvey)))

    /** The form reached [step] with [data] (analytics v1). */
    fun trackStepWithData(step: Step, data: AnalyticsDataCustomerFeedback, postChatSurvey: Boolean) =
        AdobeTracker.trackEvent(event("feedback-${step.value}", data).also { it.pageName = page(postChatSurvey) })

    /** The same, for the rating of an experience. */
    fun track(step: Step, data: AnalyticsDataCustomerFeedback, withOpenAppAction: Boolean) =
        AdobeTracker.trackEvent(event("feedback-${step.value}", data, withOpenAppAction))

    /** The feedback was sent (analytics v2). */
    fun trackSubmit(postChatSurvey: Boolean, data: AnalyticsDataCustomerFeedback) =
        AdobeTracker.trackEvent(event("feedback-submit", data).also { it.pageName = page(postChatSurvey) })

    /** The rating of an experience was sent (analytics v2). */
    fun trackFeedback(withOpenAppAction: Boolean, data: AnalyticsDataCustomerFeedback) =
        AdobeTracker.trackEvent(event("feedback-submit", data, withOpenAppAction))

    private fun event(name: String, data: AnalyticsDataCustomerFeedback, withOpenAppAction: Boolean = false) =
        AdobeEvent(name).apply {
            this.data[AdobeKey("feedback.category")] = AdobeValue(data.category.orEmpty())
            this.data[AdobeKey("feedback.subcategory")] = AdobeValue(data.subcategory)
            this.data[AdobeKey("feedback.rating")] = AdobeValue(data.rating.toString())
            if (withOpenAppAction) this.data[AdobeKey("feedback.action")] = AdobeValue("open-app")
        }
}
