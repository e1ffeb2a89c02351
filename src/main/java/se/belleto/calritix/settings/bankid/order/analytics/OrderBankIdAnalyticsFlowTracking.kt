package se.belleto.calritix.settings.bankid.order.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** How the customer who orders a BankID is logged in. */
enum class AnalyticsLoginMethod(val value: String) { MOBILE_BANK_ID("mobile-bankid"), SECURITY_TOKEN("security-token") }

/** Where the order was started from. */
enum class AnalyticsReferrer(val value: String) { LOGIN("login"), OTHER_SERVICES("other-services") }

/** The steps of the BankID order, tracked as pages of the flow "order-mobile-bankid". */
object OrderBankIdAnalyticsFlowTracking {

    private const val FLOW = "customer-profile/mobile-bankid/order-mobile-bankid"

    private fun track(step: String, data: AdobeData = AdobeData()) = AdobeTracker.trackPage(AdobePage("$FLOW/$step", data))

    fun trackFlowStarted(loginMethod: AnalyticsLoginMethod, referrer: AnalyticsReferrer) = track(
        "step0-start",
        AdobeData().apply {
            put(AdobeKey("app.login.method"), AdobeValue(loginMethod.value))
            put(AdobeKey("app.referrer"), AdobeValue(referrer.value))
        }
    )

    /** The get-BankID step, [idControl] when the bank asks for an ID control first. */
    fun trackFlow(idControl: Boolean) = track(if (idControl) "step3-get-bankid-id-control" else "step3-get-bankid")

    fun trackConfirmationShown() = track("complete")
}
