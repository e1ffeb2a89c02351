package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/** How much of a life insurance the customer has chosen, as its analytics name the coverage. */
@Parcelize
data class LifeCoverageValue(val coverage: String) : Parcelable

/**
 * What the life sign-up's amount step hands on: the insured [amount] the customer chose, and the choices the bank's
 * answer carried (the standard order of beneficiaries agreed, the payment method, whether the customer is logged in
 * with BankID, whether a health insurance is offered with it). [monthlyPrice] is the bank's price, once known.
 */
@Parcelize
data class HealthLifeInsuranceSignUpLifeData(
    val agreedBeneficiary: Boolean = true,
    val amount: BigDecimal,
    val fundPaymentMethod: String? = null,
    val login: Boolean = true,
    val healthInsuranceProduct: Boolean = false,
    val monthlyPrice: String = "",
    val monthlyPriceAsNumber: Double? = null,
) : Parcelable {
    val coverageValue: LifeCoverageValue get() = LifeCoverageValue(amount.toPlainString())
}
