package se.belleto.calritix.oldstartpage.notificationprimer.analytics

import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.AnalyticsData
import se.belleto.calritix.lib.analytics.model.ClickType

/** Whether the customer meets the primer before any notification permission was asked for. */
enum class UserType(val value: String) {
    NEW_USER("new-user"),
    OLD_USER("old-user"),
}

/** The names of the primer's steps in the legacy (V1) tracking. */
enum class TrackName(val value: String) {
    STEP_START("notification-primer-start"),
    STEP_START_B("notification-primer-startb"),
    STEP_PERSONALISED_OFFER("notification-primer-personalised-offer"),
    STEP_COMPLETE("notification-primer-complete"),
}

/** A step of the primer as the legacy tracking names it, with the user type it is tracked for. */
sealed class NotificationPrimerAnalyticsStep(private val step: String) : AnalyticsData {
    abstract val userType: UserType

    override fun toMap(): Map<String, String> = mapOf("step" to step, "userType" to userType.value)

    /** The primer is shown. */
    data class Start(override val userType: UserType) : NotificationPrimerAnalyticsStep("start")

    /** The system's permission question was answered. */
    data class StartB(override val userType: UserType) : NotificationPrimerAnalyticsStep("startb")

    /** The personalised offers question is shown or answered. */
    data class StepPersonalisedOffer(override val userType: UserType) : NotificationPrimerAnalyticsStep("personalised-offer")

    /** The confirmation is shown. */
    data class StepComplete(override val userType: UserType) : NotificationPrimerAnalyticsStep("complete")
}

/** The primer's legacy (V1) tracking. */
object NotificationPrimerAnalytics {
    /** An event of [step] named [name]; [action] is the customer's answer, when there is one. */
    fun track(step: NotificationPrimerAnalyticsStep, name: String, action: String? = null) {
        Analytics.track(name, action?.let { ActionData(step, it) } ?: step)
    }

    fun trackEvent(step: NotificationPrimerAnalyticsStep, name: String) {
        Analytics.trackPageView(name, data = step)
    }

    fun trackClick(step: NotificationPrimerAnalyticsStep, name: String, action: String) {
        Analytics.trackClick(AnalyticsClickData(action, ClickType.BUTTON, groupName = name, contentTitle = step.userType.value))
    }

    private class ActionData(private val step: NotificationPrimerAnalyticsStep, private val action: String) : AnalyticsData {
        override fun toMap(): Map<String, String> = step.toMap() + ("action" to action)
    }
}
