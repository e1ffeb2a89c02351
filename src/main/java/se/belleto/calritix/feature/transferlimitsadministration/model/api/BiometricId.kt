package se.belleto.calritix.feature.transferlimitsadministration.model.api

/** A device on which the customer logs in with biometric ID; [lastUsed] is an ISO date or date-time. */
data class BiometricId(val enrollmentId: String, val device: String, val lastUsed: String?)

data class BiometricIdsResponse(val enrollments: List<BiometricId>?)
