package se.belleto.calritix.feature.savingsinvestments.common.util

import se.belleto.calritix.core.featureflags.featureFlags

/** Whether the savings screens run with authorization tabs handled elsewhere (a feature flag). */
object Authorization {
    fun isAuthorized(): Boolean = featureFlags.isEnabled("SavingsInvestments_authorizationTabs")
}
