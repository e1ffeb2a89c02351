package se.belleto.calritix.cards.creditcardapplication.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.model.api.CreditCardFeesResponse
import se.belleto.calritix.common.util.ResourcesUtil

/** The card issuer's products the bank offers, as the bank names and shows them. */
data class AvailableProductsResponse(val products: List<AvailableProduct>)

/** One offered product: its code (MC_PRIVAT_CHARGE, MC_GULD, MC_PLATINUM), name, picture and what it includes. */
data class AvailableProduct(
    val productCode: String,
    val productName: String,
    val imageUrl: String?,
    val features: Map<String, Boolean>?
)

/** The full price list of a credit card product, as the bank answers it with the product's fees. */
data class CreditCardPriceList(
    val minimumCreditLimit: Double,
    val annualFeeNyckelkund: Double,
    val annualFeeSupplementary: Double,
    val currencyExchangeSurcharge: String,
    val paperInvoiceFee: Double,
    val eInvoice: Double,
    val latePaymentFee: Double,
    val cashWithdrawal: String,
    val cashWithdrawalMinimum: Double,
    val copyOfPurchaseReceipt: Double,
    val copyOfMonthlyStatement: Double,
    val replacementCard: Double,
    val reminderFee: Double,
    val overdraftFee: Double,
    val amortizationPlanSetup: Double,
    val expressDeliveryFee: Double,
    val airportLoungeGuestPrice: Int?
)

/** What a card costs: the entry's figures and the price overview's full list. */
@Parcelize
data class CardPricing(
    val annualFee: Double,
    val annualInterestRate: String,
    val annualPercentageRate: String,
    val minimumCreditLimit: Double,
    val annualFeeNyckelkund: Double,
    val annualFeeSupplementary: Double,
    val currencyExchangeSurcharge: String,
    val paperInvoiceFee: Double,
    val eInvoice: Double,
    val latePaymentFeed: Double,
    val cashWithdrawal: String,
    val cashWithdrawalMinimum: Double,
    val copyOfPurchaseReceipt: Double,
    val copyOfMonthlyStatement: Double,
    val replacementCard: Double,
    val reminderFee: Double,
    val overdraftFee: Double,
    val amortizationPlanSetup: Double,
    val expressDeliveryFee: Double,
    val airportLoungeGuestPrice: Int?
) : Parcelable

/**
 * The bank's fees of a product as the application shows them: the effective rate [annualPercentageRateRes] is
 * the product's printed example, the lounge guest price only for a card with lounge access.
 */
fun CreditCardFeesResponse.toCardPricing(@StringRes annualPercentageRateRes: Int, hasLoungeAccess: Boolean): CardPricing {
    val list = requireNotNull(priceList) { "The bank's fees of the product carry no price list" }
    return CardPricing(
        annualFee = personalYearlyFee.formattedAmount.filter { it.isDigit() || it == ',' }.replace(',', '.').toDouble(),
        annualInterestRate = personalYearlyInterest,
        annualPercentageRate = ResourcesUtil.getString(annualPercentageRateRes),
        minimumCreditLimit = list.minimumCreditLimit,
        annualFeeNyckelkund = list.annualFeeNyckelkund,
        annualFeeSupplementary = list.annualFeeSupplementary,
        currencyExchangeSurcharge = list.currencyExchangeSurcharge,
        paperInvoiceFee = list.paperInvoiceFee,
        eInvoice = list.eInvoice,
        latePaymentFeed = list.latePaymentFee,
        cashWithdrawal = list.cashWithdrawal,
        cashWithdrawalMinimum = list.cashWithdrawalMinimum,
        copyOfPurchaseReceipt = list.copyOfPurchaseReceipt,
        copyOfMonthlyStatement = list.copyOfMonthlyStatement,
        replacementCard = list.replacementCard,
        reminderFee = list.reminderFee,
        overdraftFee = list.overdraftFee,
        amortizationPlanSetup = list.amortizationPlanSetup,
        expressDeliveryFee = list.expressDeliveryFee,
        airportLoungeGuestPrice = if (hasLoungeAccess) list.airportLoungeGuestPrice else null
    )
}

/** One insurance of the insurances tab: a title, an introduction, its points and a footnote. */
@Parcelize
data class InsuranceTabSectionItem(
    @StringRes val listTitle: Int,
    @StringRes val introText: Int,
    val listItems: List<Int>,
    @StringRes val footnote: Int
) : Parcelable

/** One benefit of the benefits tab. */
@Parcelize
data class BenefitsTabDataItem(@StringRes val itemTitle: Int, @StringRes val itemText: Int) : Parcelable

/** A credit card of the application's tabs, with the bank's name, picture, features and prices. */
sealed class CardType(
    val productCode: String,
    val productName: String,
    val productImageUrl: String,
    val pricing: CardPricing,
    /** What the card includes, by the bank's feature names. */
    val benefitValues: Map<String, Boolean>,
    @StringRes val productDescription: Int,
    @StringRes val insuranceButtonType: Int,
    @StringRes val exampleTitle: Int,
    val calculationExamples: List<Int>,
    val sheetDetails: CardTypeSheetDetails
) {
    class Standard(features: Map<String, Boolean>, pricing: CardPricing, name: String, imageUrl: String) : CardType(
        "MC_PRIVAT_CHARGE", name, imageUrl, pricing, features,
        R.string.card_cca_mc_standard_description, R.string.card_cca_entry_insurances_button,
        R.string.card_cca_entry_interest_example_title,
        listOf(R.string.card_cca_mc_standard_interest_example), CardTypeSheetDetails.Standard
    )

    class Gold(pricing: CardPricing, features: Map<String, Boolean>, name: String, imageUrl: String) : CardType(
        "MC_GULD", name, imageUrl, pricing, features,
        R.string.card_cca_mc_gold_description, R.string.card_cca_entry_insurances_and_benefits_button,
        R.string.card_cca_entry_interest_example_title,
        listOf(R.string.card_cca_mc_gold_interest_example), CardTypeSheetDetails.Gold
    )

    class Platinum(pricing: CardPricing, features: Map<String, Boolean>, name: String, imageUrl: String) : CardType(
        "MC_PLATINUM", name, imageUrl, pricing, features,
        R.string.card_cca_mc_platinum_description, R.string.card_cca_entry_insurances_and_benefits_button,
        R.string.card_cca_entry_interest_example_title,
        listOf(R.string.card_cca_mc_platinum_interest_example), CardTypeSheetDetails.Platinum
    )
}
