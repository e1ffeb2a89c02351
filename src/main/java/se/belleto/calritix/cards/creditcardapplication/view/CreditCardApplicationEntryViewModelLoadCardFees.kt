/*
 * Loads what the credit card application entry screen shows: fee data for three card products, the
 * list of available products and the user's service permission. The four repository results are
 * combined into one view state, which is published; on an error state the function stops there,
 * and otherwise each success payload is unwrapped. Each card type is then built from its product
 * code, taking name, image URL and features from the product list and pricing from its own fee
 * response. The results are written to cardTypes and permission.
 */
package se.belleto.calritix.cards.creditcardapplication.view

import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.model.api.CreditCardFeesResponse
import se.belleto.calritix.cards.creditcard.model.CreditCardServicePermission
import se.belleto.calritix.cards.creditcardapplication.model.AvailableProductsResponse
import se.belleto.calritix.cards.creditcardapplication.model.CardType
import se.belleto.calritix.cards.creditcardapplication.model.toCardPricing
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper

/**
 * Fetches the credit card types and permission for the user and fills up the [cardTypes] and
 * [permission] values with the corresponding types using the API data.
 *
 * Tries to fetch all available card fees, as well as the [CreditCardServicePermission].
 */
internal suspend fun CreditCardApplicationEntryViewModel.loadCardFees() {
    // Published first, so observers show loading while the requests below run one after another.
    viewState.setValue(ManagedViewState.Loading)

    val standardResult = creditCardRepository.service.getCardFees("MC_PRIVAT_CHARGE")
    val goldResult = creditCardRepository.service.getCardFees("MC_GULD")
    val platinumResult = creditCardRepository.service.getCardFees("MC_PLATINUM")
    val productsResult = creditCardApplicationRepository.service.getAvailableProducts()

    // The products result and the three fee results are mapped together into one state, which is
    // published before the card types below are filled in.
    val state = ResponseViewStateMapper.map(listOf(productsResult, standardResult, goldResult, platinumResult))
    viewState.setValue(state)
    if (state is ManagedViewState.Error) {
        return
    }

    // A non-error state means every result is a success
    val products = (productsResult as RepoResult.Success<AvailableProductsResponse>).data.products
    val standardFees = (standardResult as RepoResult.Success<CreditCardFeesResponse>).data
    val goldFees = (goldResult as RepoResult.Success<CreditCardFeesResponse>).data
    val platinumFees = (platinumResult as RepoResult.Success<CreditCardFeesResponse>).data

    // Asked only after every earlier result succeeded; a null answer is stored as NOT_ALLOWED at
    // the end.
    val servicePermission = fetchServicePermission()

    val standardName = getProductName(products, "MC_PRIVAT_CHARGE")
    val standardPricing = standardFees.toCardPricing(R.string.card_cca_mc_standard_annual_percentage_rate, false)
    val standardImageUrl = getProductImageUrl(products, "MC_PRIVAT_CHARGE")
    val standardFeatures = getProductFeatures(products, "MC_PRIVAT_CHARGE")
    // Standard takes features before pricing, while Gold and Platinum take pricing first.
    val standard = CardType.Standard(standardFeatures, standardPricing, standardName, standardImageUrl)

    val goldName = getProductName(products, "MC_GULD")
    val goldPricing = goldFees.toCardPricing(R.string.card_cca_mc_gold_annual_percentage_rate, false)
    val goldImageUrl = getProductImageUrl(products, "MC_GULD")
    val goldFeatures = getProductFeatures(products, "MC_GULD")
    val gold = CardType.Gold(goldPricing, goldFeatures, goldName, goldImageUrl)

    val platinumName = getProductName(products, "MC_PLATINUM")
    // Only Platinum passes true as the second toCardPricing argument.
    val platinumPricing = platinumFees.toCardPricing(R.string.card_cca_mc_platinum_annual_percentage_rate, true)
    val platinumImageUrl = getProductImageUrl(products, "MC_PLATINUM")
    val platinumFeatures = getProductFeatures(products, "MC_PLATINUM")
    val platinum = CardType.Platinum(platinumPricing, platinumFeatures, platinumName, platinumImageUrl)

    cardTypes.update { listOf(standard, gold, platinum) }
    permission.update { servicePermission ?: CreditCardServicePermission.NOT_ALLOWED }
}
