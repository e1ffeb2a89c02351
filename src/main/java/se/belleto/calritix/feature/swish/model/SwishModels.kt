package se.belleto.calritix.feature.swish.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Links

/** What the customer's Swish agreement lets them do. */
enum class SwishAgreementType {
    SEND_AND_RECEIVE,
    RECEIVE
}

/** An account that Swish payments can go to (and come from); [balance] is formatted for display. */
@Parcelize
data class Account(
    val id: String,
    val name: String? = null,
    val fullyFormattedNumber: String? = null,
    val balance: String? = null
) : Parcelable

data class Amount(val amount: String, val currency: String? = null)

/** One price of Swish (a yearly fee, a fee per payment). */
data class SwishPrice(val description: String, val price: Amount)

/**
 * What Swish onboarding starts from: the prices, the terms documents, the accounts Swish can use
 * and the links of the next step.
 */
data class BaseInfo(
    val links: Links? = null,
    val prices: Set<SwishPrice>? = null,
    val accounts: List<Account>? = null,
    val swishAgreementURL: String? = null,
    val distanceAndDoorstepSalesActAgreementURL: String? = null
)

/** The bank's answer to a mobile number: whether an SMS code was sent to it. */
data class MobileNumberValidationResult(val isValid: Boolean, val mobileNumber: String)

/** The bank's answer to a correct SMS code: the link of the agreement step. */
data class SmsValidationResponse(val links: Links? = null)
