/*
 * Plain value types for the IPO flow: an Offering with its instrument, prices and dates, the
 * estimation and validation the bank gives before an order, and the order itself. Every property
 * has a default, so each type can be built with no arguments, and nested defaults such as
 * Offering() fill the validation and the order. Dates stay as strings, and amounts keep the bank's
 * own formatting next to the BigDecimal value. Of these types only IpoAmount is Parcelable, and
 * only InitialPublicOfferingOrderError has a mutable property.
 */
package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccount

/** An amount as the bank formats it. */
@Parcelize
data class IpoAmount(
    val value: BigDecimal = BigDecimal.ZERO,
    val currency: String = "",
    val formattedAmount: String = "",
    val formattedWithCurrency: String = "",
) : Parcelable {
    /**
     * Returns formattedWithCurrency, so callers get the amount with its currency rather than
     * formattedAmount.
     */
    val formattedValue: String get() = formattedWithCurrency
}

data class IpoPrice(val amount: IpoAmount = IpoAmount())

data class IpoCurrency(val code: String = "")

data class IpoInstrument(
    val name: String = "",
    val currency: IpoCurrency = IpoCurrency(),
    val sector: String? = null,
    val list: String? = null,
)

/**
 * Lower and upper price of the subscription, each an IpoAmount with its own currency and
 * formatting.
 */
data class IpoSubscriptionPrice(val minPrice: IpoAmount = IpoAmount(), val maxPrice: IpoAmount = IpoAmount())

/**
 * Only the end date is required; a missing start date stays null.
 */
data class IpoSubscriptionPeriod(val startDate: String? = null, val endDate: String = "")

data class IpoDates(
    val ringFencingDate: String = "",
    val allotmentDate: String = "",
    val settlementDate: String = "",
    val firstTradingDate: String = "",
)

/** An initial public offering of the bank. */
data class Offering(
    val id: String = "",
    val reference: String? = null,
    val ticker: String = "",
    val countryCode: String = "",
    val instrument: IpoInstrument = IpoInstrument(),
    val price: IpoPrice = IpoPrice(),
    val subscriptionPrice: IpoSubscriptionPrice = IpoSubscriptionPrice(),
    val subscriptionPeriod: IpoSubscriptionPeriod = IpoSubscriptionPeriod(),
    val dates: IpoDates = IpoDates(),
    val minimumQuantity: Long = 0,
    val maximumQuantity: Long? = null,
    val quantityStep: Long? = null,
    val descriptions: List<String> = emptyList(),
    val prospectUrl: String? = null,
)

/**
 * OTHER is the default of an error whose entry type is not given.
 */
enum class InitialPublicOfferingOrderErrorEntryType { NID_REGISTRATION, NO_ACCOUNT, OFFER_CLOSED, OTHER }

/**
 * isDismissed is a var in the constructor, so it takes part in equals and hashCode: dismissing an
 * error makes it unequal to an otherwise identical copy.
 */
data class InitialPublicOfferingOrderError(
    val title: String? = null,
    val message: String? = null,
    val entryType: InitialPublicOfferingOrderErrorEntryType = InitialPublicOfferingOrderErrorEntryType.OTHER,
    var isDismissed: Boolean = false,
)

/** Whether the customer may sign up, and the bank's reasons when not. */
data class InitialPublicOfferingOrderConditions(
    val isApprovable: Boolean = false,
    val errors: List<InitialPublicOfferingOrderError>? = null,
)

/** The most the customer's money buys, by currency. */
data class IpoQuantityEstimation(val amount: IpoAmount = IpoAmount(), val quantity: Long = 0)

/**
 * One estimation per currency; the list is empty by default, not null, while the estimation's
 * orderAccount itself may be null.
 */
data class IpoOrderAccountEstimation(val estimations: List<IpoQuantityEstimation> = emptyList())

/** What the bank says before the sign-up: the offering's target market, the order conditions and what the money buys. */
data class InitialPublicOfferingEstimation(
    val targetMarket: List<String> = emptyList(),
    val orderAccount: IpoOrderAccountEstimation? = null,
    val orderConditions: InitialPublicOfferingOrderConditions = InitialPublicOfferingOrderConditions(),
)

/**
 * Wraps the validated quantity; the repository sends it back as the quantity of a new or changed
 * order.
 */
data class IpoOrderQuantity(val quantity: Long = 0)

/** The bank's check of an order before it is approved. */
data class InitialPublicOfferingValidation(
    val offering: Offering = Offering(),
    val order: IpoOrderQuantity = IpoOrderQuantity(),
    val account: InvestmentAccount = InvestmentAccount(),
    val accountCurrencyCode: String = "",
    val orderAmount: IpoAmount = IpoAmount(),
    val orderConditions: InitialPublicOfferingOrderConditions = InitialPublicOfferingOrderConditions(),
)

/** A customer's order (subscription) in an offering. */
data class InitialPublicOfferingOrder(
    val id: String = "",
    val status: String = "",
    val applicationText: String? = null,
    val quantity: Long = 0,
    val allottedQuantity: Long? = null,
    val allotmentPrice: IpoAmount? = null,
    val orderAmount: IpoAmount = IpoAmount(),
    val account: InvestmentAccount = InvestmentAccount(),
    val offering: Offering = Offering(),
)
