package se.belleto.calritix.feature.transferlimitsadministration.analytics

import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** The steps of a limit change as analytics V1 counts them, each with its values ([event]). */
sealed class TransferLimitsAnalyticsStep {
    abstract val values: Map<String, String>

    val event: AnalyticsData get() = object : AnalyticsData {
        override fun toMap(): Map<String, String> = values
    }

    data class DailyLimitStart(val source: String, val currentLimitSek: Int) : TransferLimitsAnalyticsStep() {
        override val values get() = mapOf("source" to source, "currentLimitSek" to currentLimitSek.toString())
    }

    data class DailyLimitComplete(
        val source: String,
        val limitSek: String,
        val oldLimitSek: String,
        val didSendFeedback: Boolean,
    ) : TransferLimitsAnalyticsStep() {
        override val values get() = mapOf(
            "source" to source, "limitSek" to limitSek, "oldLimitSek" to oldLimitSek,
            "didSendFeedback" to didSendFeedback.toString()
        )
    }
}

/** How the customer logged in, as analytics names it. */
fun analyticsLoginMethod(): String =
    when (sessionStore.currentSession().authenticationMethod?.code) {
        AuthenticationMethodCode.BANKID_MOBILE -> "mobile-bankid"
        AuthenticationMethodCode.SECURITY_TOKEN, AuthenticationMethodCode.SECURITY_TOKEN_CORP -> "security-token"
        AuthenticationMethodCode.BIOID -> "biometric-id"
        null -> "unknown"
    }
