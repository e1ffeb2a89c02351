package se.belleto.calritix.feature.transferlimitsadministration.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** The clicks of the transfer limits screens that analytics counts, by the name it counts them under. */
enum class TransferLimitsClick(val analyticsName: String) {
    LandingPageDailyLimit("landing-page-daily-limit"),
    LandingPageTemporaryLimit("landing-page-temporary-limit"),
    LandingPageHelpLink("landing-page-help-link"),
    LandingPageFraudWarningSigns("landing-page-fraud-warning-signs"),
    LandingPageReadMoreAboutFraudLink("landing-page-read-more-about-fraud-link"),
    LandingPageSetHigherAmountBottomSheetCallSupportLink("landing-page-set-higher-amount-call-support-link"),
    DailyLimitSetHigherAmountBottomSheetCallSupportLink("daily-limit-set-higher-amount-call-support-link"),
    HelpBottomSheetSwishLink("help-bottom-sheet-swish-link"),
    TemporaryLimitHelpLink("temporary-limit-help-link"),
}

/** Tracks a [TransferLimitsClick] as an event of the transfer limits screens. */
object TransferLimitsClickTracking {
    fun track(click: TransferLimitsClick) {
        Analytics.trackEvent(click.analyticsName, "security/transfer-limits")
    }
}
