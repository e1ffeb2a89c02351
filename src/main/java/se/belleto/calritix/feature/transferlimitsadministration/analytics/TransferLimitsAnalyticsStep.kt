/*
 * Describes each step of a daily or temporary limit change as a flat string map for analytics:
 * every subclass builds its values from its own properties, and event wraps that map as
 * AnalyticsData for the tracker. The temporary steps take an AnalyticsSource and send its
 * analyticsName, while the daily steps take a ready string. analyticsProduct builds the product
 * text from its inputs, for example login method "mobile-bankid", flow "change-daily-limit" and a
 * private customer give ";private:change-daily-limit;;;;eVar1=mobile-bankid".
 */
package se.belleto.calritix.feature.transferlimitsadministration.analytics

import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.analytics.model.AnalyticsData
import se.belleto.calritix.lib.analytics.model.Step

/** The steps of a limit change as analytics V1 counts them, each with its values ([event]). */
sealed class TransferLimitsAnalyticsStep {
    abstract val values: Map<String, String>

    /**
     * Each read makes a new wrapper, and its toMap hands back the step's values unchanged.
     */
    val event: AnalyticsData get() = object : AnalyticsData {
        override fun toMap(): Map<String, String> = values
    }

    data class DailyLimitStart(val source: String, val currentLimitSek: Int) : TransferLimitsAnalyticsStep() {
        /**
         * The current limit goes out as decimal text, so 5000 becomes "5000".
         */
        override val values get() = mapOf("source" to source, "currentLimitSek" to currentLimitSek.toString())
    }

    data class DailyLimitComplete(
        val source: String,
        val limitSek: String,
        val oldLimitSek: String,
        val didSendFeedback: Boolean,
    ) : TransferLimitsAnalyticsStep() {
        /**
         * The limits are passed through as given, and the feedback flag becomes "true" or "false".
         */
        override val values get() = mapOf(
            "source" to source, "limitSek" to limitSek, "oldLimitSek" to oldLimitSek,
            "didSendFeedback" to didSendFeedback.toString()
        )
    }

    data class TemporaryLimitStart(
        val customerId: String,
        val source: AnalyticsSource,
        val initialAmount: Int?,
    ) : TransferLimitsAnalyticsStep() {
        /**
         * The key "loginMethod" carries customerId, and a null initialAmount goes out as an empty
         * string, so the key is always present.
         */
        override val values get() = mapOf(
            "loginMethod" to customerId, "source" to source.analyticsName,
            "currentLimitSek" to initialAmount?.toString().orEmpty()
        )
    }

    data class TemporaryLimitComplete(
        val customerId: String,
        val source: AnalyticsSource,
        val initialAmount: String?,
        val newAmount: String,
        val newEndDate: String,
        val remove: Boolean,
    ) : TransferLimitsAnalyticsStep() {
        /**
         * Unlike DailyLimitComplete, this adds the login key, the end date and the removal flag
         * and has no feedback value; a null initialAmount becomes an empty old limit.
         */
        override val values get() = mapOf(
            "loginMethod" to customerId, "source" to source.analyticsName, "oldLimitSek" to initialAmount.orEmpty(),
            "limitSek" to newAmount, "endDate" to newEndDate, "remove" to remove.toString()
        )
    }
}

/** The values of a tracked action of a limit change flow ([step] of [flow], started from [source]). */
class TransferLimitsAnalyticsData(
    step: Step,
    action: String,
    flow: String,
    product: String,
    source: AnalyticsSource,
) : Map<String, String> by mapOf(
    "step" to step.value, "action" to action, "flow" to flow, "product" to product, "source" to source.analyticsName
)

/** The tracked product of [flow] for a customer who logged in with [loginMethod]. */
fun analyticsProduct(loginMethod: String, flow: String, isCorporate: Boolean): String =
    ";${if (isCorporate) "corporate" else "private"}:$flow;;;;eVar1=$loginMethod"

/** How the customer logged in, as analytics names it. */
fun analyticsLoginMethod(): String =
    when (sessionStore.currentSession().authenticationMethod?.code) {
        AuthenticationMethodCode.BANKID_MOBILE -> "mobile-bankid"
        // Private and corporate security tokens are counted under one name.
        AuthenticationMethodCode.SECURITY_TOKEN, AuthenticationMethodCode.SECURITY_TOKEN_CORP -> "security-token"
        AuthenticationMethodCode.BIOID -> "biometric-id"
        // A session without an authentication method counts as "unknown".
        null -> "unknown"
    }
