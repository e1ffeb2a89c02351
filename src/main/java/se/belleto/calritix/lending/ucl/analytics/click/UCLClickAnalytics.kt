/*
 * Maps each tracked click of the unsecured loan flow to a fixed event name and sends that name to
 * the shared analytics tracker when the click's entry tracks itself.
 */
package se.belleto.calritix.lending.ucl.analytics.click

import se.belleto.calritix.lib.analytics.Analytics

/** Clicks of the unsecured loan flow that are tracked, by their tracking name. */
enum class UCLClickAnalytics(val trackingName: String) {
    ADD_ACCOMMODATION("ucl-add-accommodation"),
    REMOVE_CAR("ucl-remove-car"),
    ADD_OTHER_LOANS("ucl-add-other-loans"),
    REMOVE_OTHER_LOAN("ucl-remove-other-loan"),
    REDEMPTION_EXCEPTIONS("ucl-redemption-exceptions"),
    CAR_LOAN_LINK_TO_NIB("ucl-car-loan-link"),
    LIFE_INSURANCE_DOCUMENT("ucl-life-insurance-document"),
    PAYMENT_PROTECTION_DOCUMENT("ucl-payment-protection-document"),
    HOW_FLOATING_RATE_WORKS("ucl-how-floating-rate-works"),
    WHAT_EFFECTS_MY_RATE("ucl-what-affects-my-rate");

    /**
     * Sends the name unchanged, with no prefix, so HOW_FLOATING_RATE_WORKS is tracked as
     * "ucl-how-floating-rate-works".
     */
    fun trackUclClick() = Analytics.track(trackingName)
}
