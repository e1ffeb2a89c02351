package se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc

import android.os.Parcelable
import com.google.gson.Gson
import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.common.extensions.formatAmount
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.FundActiveOrder
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.general.model.Operation
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/** An amount of money in [currency]. */
@Parcelize
data class Amount(val amount: Double?, val currency: String?) : Parcelable

/** The cash of an investment account in one currency: its [balance] and what can be traded for ([buyingPower]). */
@Parcelize
data class Settlement(
    val currency: String?,
    val accountId: String?,
    val balance: Amount?,
    val buyingPower: Amount?,
) : Parcelable

/**
 * The tax the bank expects on an investment savings account for [year]: the capital basis (the mean of the
 * account's value on the first day of each quarter and the deposits and transfers of the year), the standard
 * income at [flatRateTax] percent of it (as the bank writes it, "2,96") and the [calculatedTax] on that.
 */
@Parcelize
data class IskTaxInfo(
    val year: Int?,
    val calculatedTax: Amount?,
    val capitalBasisJanuary: Amount?,
    val capitalBasisApril: Amount?,
    val capitalBasisJuly: Amount?,
    val capitalBasisOctober: Amount?,
    val depositsThisYear: Amount?,
    val transferredFundHoldings: Amount?,
    val transferredSecurities: Amount?,
    val capitalBasis: Amount?,
    val flatRateTax: String?,
    val flatRateRevenue: Amount?,
) : Parcelable

/** A document of the account's terms and agreements, at [href]. */
@Parcelize
data class LegalDocument(val name: String?, val href: String?) : Parcelable

/**
 * An investment account as the bank gives it: its cash ([settlements]), its [holdings], its orders,
 * tax prognosis, terms and the operations (such as a deposit) it allows.
 */
@Parcelize
data class PortfolioHoldingDetails(
    val id: String?,
    val name: String?,
    val type: PortfolioHoldingType?,
    val fullyFormattedNumber: String?,
    val settlements: List<Settlement>?,
    val totalValue: Amount?,
    val holdings: List<Holding>?,
    val orders: List<FundActiveOrder>?,
    val iskTaxInfo: IskTaxInfo?,
    val legalDocuments: List<LegalDocument>?,
    val operations: List<Operation>?,
) : Parcelable

/** The account's cash in kronor, if it has any. */
fun PortfolioHoldingDetails.getSettlementInSek(): Settlement? = settlements?.firstOrNull { it.currency == "SEK" }

/** Where the bank gives the details of the cash account of this settlement. */
fun Settlement.getAccountDetailsLink(): String? = accountId?.let { "accounts/$it/summary" }

/** Where the bank lists the transactions of the holding's cash account. */
fun getTransactionsLink(holding: PortfolioHoldingDetails, settlement: Settlement?): String? =
    (settlement?.accountId ?: holding.id)?.let { "accounts/$it/transactions" }

/** The holding's operation of [type], if the bank allows it. */
fun getOperationLink(holding: PortfolioHoldingDetails, type: Operation.Type): Operation? =
    holding.operations?.firstOrNull { it.type == type }

/** Whether the holding has the deposit operation of its kind of account. */
fun hasValidDepositOperationForAccountType(holding: PortfolioHoldingDetails): Boolean {
    val depositType = when (holding.type) {
        PortfolioHoldingType.ISK -> Operation.Type.DEPOSIT_ISK
        PortfolioHoldingType.EQUITY_TRADER -> Operation.Type.DEPOSIT_ET
        PortfolioHoldingType.ENDOWMENT -> Operation.Type.DEPOSIT_INSURANCE_DEPA
        else -> null
    }
    return depositType != null && getOperationLink(holding, depositType) != null
}

/** The settlement as an account that a payment can be made from. */
fun Settlement.toAccount(): Account =
    Gson().fromJson(Gson().toJsonTree(mapOf("id" to accountId, "currency" to currency)), Account::class.java)

/** The amount as the app shows money, e.g. "1 250,50 kr". */
fun Amount.getAmountFormatted(): String? = amount?.formatAmount()

/** An amount the opener hands over as text, as the app shows money. */
fun getAmountFormatted(amount: AmountCurrency): String? = amount.amount?.toDoubleOrNull()?.formatAmount()
