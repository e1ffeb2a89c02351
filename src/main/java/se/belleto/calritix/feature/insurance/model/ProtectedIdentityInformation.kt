package se.belleto.calritix.feature.insurance.model

/** The address of a customer with a protected identity, as the bank gives it to a sign-up. */
class ProtectedIdentityInformation(
    val streetAddress: String? = null,
    val careOfAddress: String? = null,
    val postalCode: String? = null,
    val city: String? = null
)
