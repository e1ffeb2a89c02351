package se.belleto.calritix.feature.paymenttransfer.analytics.v2

import se.belleto.calritix.core.featureflags.featureFlags

/** The payment screens track through the newer (V2) analytics instead of V1 while this flag is on. */
object AnalyticsV2FeatureFlag {
    fun isEnabled(): Boolean = featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")
}
