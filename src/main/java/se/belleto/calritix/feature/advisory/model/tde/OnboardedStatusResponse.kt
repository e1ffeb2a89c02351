package se.belleto.calritix.feature.advisory.model.tde

/** The bank's answer to `savings/account/v1/onboarded`: whether the customer is onboarded to savings. */
data class OnboardedStatusResponse(val isOnboarded: Boolean? = null)
