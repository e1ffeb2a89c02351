package se.belleto.calritix.cards.creditcardlimit.model

/** The card issuer's decision on a credit limit change. */
enum class CreditLimitChangeStatus { ACCEPTED, PENDING, CANCELLED, DECLINED, FAILED }

/** The lowest and highest credit limit the card's product allows, in whole kronor. */
data class CreditLimitRange(val minLimit: Int, val maxLimit: Int)

/** What the customer asks for and tells about themselves, sent as it is to the bank. */
data class CreditLimitChangeRequest(
    val requestedCreditLimit: Int? = null,
    val monthlyIncomeBeforeTax: Int? = null,
    val employmentType: EmploymentType? = null,
    val housingType: HousingType? = null,
    val numberOfAdultsInHousehold: Int? = null,
    val numberOfChildrenInHousehold: Int? = null,
    val phoneNumber: String? = null
)

data class CreditLimitChangeResponse(val status: CreditLimitChangeStatus)
