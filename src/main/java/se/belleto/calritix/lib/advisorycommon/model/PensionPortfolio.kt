package se.belleto.calritix.lib.advisorycommon.model

import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.core.datamodels.Link

/**
 * The customer's pension insurances that an advice can be given on: those of the bank ([insurances])
 * and the other ones the bank manages ([otherInsurances]).
 */
class PensionPortfolio(
    val insurances: ArrayList<PensionInsuranceItem>? = null,
    val otherInsurances: ArrayList<PensionInsuranceItem>? = null,
) : HttpResponse()

/** One pension insurance: its number, value and payout terms; [links] leads to its holdings. */
class PensionInsuranceItem(
    val name: String? = null,
    val accountNumber: String? = null,
    val fullyFormattedNumber: String? = null,
    val isActive: Boolean? = null,
    val amount: PensionAmount? = null,
    val payoutAge: Int? = null,
    val payoutPeriodYears: Int? = null,
    val productCode: String? = null,
    val links: PensionInsuranceLinks? = null,
)

class PensionInsuranceLinks(val tdeLink: Link? = null)

/** The value of an insurance. */
class PensionAmount(val amountValue: Double? = null) {
    /** The value as the app shows it, with "kr" where [withCurrency] and its decimals where [withDecimals]. */
    fun getFormattedString(withCurrency: Boolean, withDecimals: Boolean): String? {
        val text = amountValue?.formatAmount()?.removeSuffix(" kr") ?: return null
        val shown = if (withDecimals) text else text.substringBefore(',')
        return if (withCurrency) "$shown kr" else shown
    }
}

/** The insurance of [accountNumber] among these; null for none. */
fun List<PensionInsuranceItem>.findInsurance(accountNumber: String?): PensionInsuranceItem? =
    accountNumber?.let { number -> firstOrNull { it.accountNumber == number } }

/** The kinds of assets an insurance's value is spread over. */
enum class AllocationType { INTEREST, EQUITY, ALTERNATIVE }

/** A kind of asset and its share in percent. */
class AllocationDetails(val type: AllocationType, val share: Double)

/** An insurance's holdings as the bank gives them. */
class PensionDetailsResponse(val details: PensionDetails? = null) : HttpResponse()

class PensionDetails(
    /** The value's spread over kinds of assets, each item's share in percent. */
    val chartData: PensionChartData? = null,
    val holdings: List<PensionHolding>? = null,
)

class PensionChartData(val items: List<PensionChartItem>? = null)

class PensionChartItem(val type: AllocationType? = null, val percentage: String? = null)

/** A fund the insurance holds. */
class PensionHolding(val id: String? = null, val name: String? = null)

/**
 * The recommendation the bank has fixed for approval: its id, the fund declaration the customer
 * approves with it and the funds' documents.
 */
class PensionRecommendationSession(
    val recommendationId: String? = null,
    val declarationId: String? = null,
    val declarations: List<FundDeclaration>? = null,
    val isFeedbackEnabled: Boolean? = null,
) : HttpResponse()

class FundDeclaration(val fundName: String? = null, val documentUrl: String? = null)

/** A fund and its share in percent, as the approval sends the advised funds. */
class FundAllocation(val fundName: String?, val share: Double?)

/** The bank's answer to an approval. */
class PensionRecommendationExecution(val executed: Boolean = false) : HttpResponse()
