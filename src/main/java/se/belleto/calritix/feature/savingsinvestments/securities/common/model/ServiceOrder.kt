package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** An order of extra services: each offering with the account its fee is drawn from (none where the offering allows). */
data class ServiceOrder(
    val serviceOfferingIdAndDebitAccountIds: List<ServiceOfferingIdAndDebitAccountId>,
)

data class ServiceOfferingIdAndDebitAccountId(
    val serviceOfferingId: String,
    val debitAccountId: String?,
)
