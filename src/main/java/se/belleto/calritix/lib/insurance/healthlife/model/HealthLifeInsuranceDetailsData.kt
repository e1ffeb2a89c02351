package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import java.io.Serializable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import se.belleto.calritix.feature.insurance.model.DocumentLink

/** Where a health or life insurance stands. */
enum class Status { ACTIVE, FUTURE, CANCELED }

/** What the bank lets the customer do with a health or life insurance. */
enum class Action { EDIT, CANCEL }

/** How an insured amount is set: a fixed amount, or a share of the customer's income. */
enum class AmountType { FIXED, INCOME }

/** The health or life insurance the details open: its id at the bank and its product. */
@Parcelize
class HealthLifeInsuranceData internal constructor(val id: String, internal val type: ProductType) : Parcelable

/** A row of the details' summary, shown in full on its own page with [info]. */
@Parcelize
data class HealthLifeInsuranceSummaryItemData(
    val title: String,
    val subtitle: String?,
    val value: String?,
    val info: String,
) : Parcelable

/** An amount in a currency. */
data class Price(val amount: BigDecimal? = null, val currency: String? = null) : Serializable

/** A premium and what it costs. */
data class Premium(val price: Price? = null) : Serializable

/** How an insurance is paid: the method, the account and the premiums. */
data class HealthLifeInsurancePayment(
    val paymentMethod: String? = null,
    val account: String? = null,
    val premiums: List<Premium>? = null,
) : Serializable

/** The payment page of an insurance: its title, what it costs and how often it is paid. */
@Parcelize
data class HealthLifeInsurancePaymentData(
    val pageTitle: String,
    val cost: String?,
    val paymentPeriod: String,
) : Parcelable

/** A period of an insurance. */
data class PremiumPeriod(val validFrom: String? = null, val validTo: String? = null) : Serializable

/** The insured amount and how it is set. */
data class InsuredAmount(val amount: BigDecimal? = null, val amountType: AmountType? = null) : Serializable

/** The agreement's figures of a health or life insurance. */
data class HealthLifeInsuranceDetailsData(
    val insuranceNumber: String? = null,
    val signDate: String? = null,
    val terminationDate: String? = null,
    val premiumPeriod: PremiumPeriod? = null,
    val automaticallyRenewed: Boolean? = null,
    val hasPendingMonthlyIncomeChange: Boolean? = null,
    val payment: HealthLifeInsurancePayment? = null,
) : Serializable

/** What a change or cancellation of a health or life insurance starts from. */
@Parcelize
class HealthLifeEditUnemploymentInsuranceData internal constructor(
    val insuranceId: String,
    val insuredAmountText: String?,
    val productTypeName: String,
    val customerFullname: String?,
    val insuranceNumber: String?,
    val premium: BigDecimal?,
    val premiumText: String?,
    val startupPremium: BigDecimal?,
    val documents: @RawValue List<DocumentLink>,
    val insuredAmount: @RawValue InsuredAmount?,
    internal val productType: ProductType,
) : Parcelable {
    /** The premium as the life insurance's change shows it, and as a number. */
    val monthlyCost: String? get() = premiumText
    val monthlyCostAsNumber: Double? get() = premium?.toDouble()
}
