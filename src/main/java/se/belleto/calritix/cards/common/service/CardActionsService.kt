/*
 * Declares the Retrofit routes for card actions: blocking a debit card, showing or choosing a PIN,
 * credit limits, card offers, activating and ordering debit cards, and the products and fees of a
 * credit card application. Each method is a suspend call that answers a RepoResult, so callers
 * handle success and error without catching exceptions. The block, selectPin and orderDebitCard
 * calls do not change the card at once: they answer a SigningIdResponse, the signing order that
 * carries out the change once the customer signs it.
 */
package se.belleto.calritix.cards.common.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.cards.blockandreplace.model.response.BaseInfoResponse
import se.belleto.calritix.cards.blockandreplace.model.response.BlockCardRequest
import se.belleto.calritix.cards.cardoffers.model.CardOffersResponse
import se.belleto.calritix.cards.common.model.api.CreditCardFeesResponse
import se.belleto.calritix.cards.creditcard.model.CreditCardServicePermissionResponse
import se.belleto.calritix.cards.creditcardapplication.model.AvailableProductsResponse
import se.belleto.calritix.cards.creditcardlimit.model.CreditLimitChangeRequest
import se.belleto.calritix.cards.creditcardlimit.model.CreditLimitChangeResponse
import se.belleto.calritix.cards.creditcardlimit.model.CreditLimitRange
import se.belleto.calritix.cards.ordernewcard.model.request.DebitCardOrderRequest
import se.belleto.calritix.cards.ordernewcard.model.response.DebitCardAccountsResponse
import se.belleto.calritix.cards.ordernewcard.model.response.DebitCardEligibilityResponse
import se.belleto.calritix.cards.ordernewcard.model.response.ProductPricesResponse
import se.belleto.calritix.core.network.repository.RepoResult

/** A card's PIN, four digits. */
data class PinResponse(val pin: String)

/** The PIN the customer chose for a card, four digits. */
data class SelectPinRequest(val pin: String)

/** The expiry date printed on a card (MM/ÅÅ), which activates it. */
data class CardActivationRequest(val expiryDate: String)

/** The bank's routes of the card actions and applications (see the bank server stand-in's CardActionsRoutes). */
interface CardActionsService {
    /**
     * Reads the block information of the debit card named in the path.
     */
    @GET("cards/v1/debitcards/{cardId}/block-info")
    suspend fun blockInfo(@Path("cardId") cardId: String): RepoResult<BaseInfoResponse>

    /**
     * Answers a signing order rather than a blocked card; the block is carried out only when the
     * returned signingId is signed.
     */
    @POST("cards/v1/debitcards/{cardId}/block")
    suspend fun block(@Path("cardId") cardId: String, @Body request: BlockCardRequest): RepoResult<SigningIdResponse>

    /**
     * Uses the general cards path rather than the debitcards one, and answers the PIN itself.
     */
    @GET("cards/v1/cards/{cardId}/pin")
    suspend fun pin(@Path("cardId") cardId: String): RepoResult<PinResponse>

    /**
     * Like block, choosing a PIN answers a signing order; the chosen PIN travels in the body.
     */
    @POST("cards/v1/debitcards/{cardId}/pin")
    suspend fun selectPin(@Path("cardId") cardId: String, @Body request: SelectPinRequest): RepoResult<SigningIdResponse>

    /**
     * Takes no card id, so the answer (ALLOWED or NOT_ALLOWED) applies to the customer rather than
     * to one card.
     */
    @GET("cards/v1/creditcards/service-permission")
    suspend fun creditCardServicePermission(): RepoResult<CreditCardServicePermissionResponse>

    /**
     * Shares its path with changeCreditLimit: GET reads the range a new limit must fall in, POST
     * asks for the change.
     */
    @GET("cards/v1/creditcards/{cardId}/credit-limit")
    suspend fun creditLimitRange(@Path("cardId") cardId: String): RepoResult<CreditLimitRange>

    @POST("cards/v1/creditcards/{cardId}/credit-limit")
    suspend fun changeCreditLimit(
        @Path("cardId") cardId: String,
        @Body request: CreditLimitChangeRequest
    ): RepoResult<CreditLimitChangeResponse>

    /**
     * cardType is sent as a query parameter, for example a product code such as the cardType of a
     * CreditCardOfferCardType.
     */
    @GET("cards/v1/creditcards/offers")
    suspend fun cardOffers(@Query("cardType") cardType: String): RepoResult<CardOffersResponse>

    /**
     * The body carries the expiry date printed on the card; a Unit answer means success carries no
     * data.
     */
    @POST("cards/v1/debitcards/{cardId}/activation")
    suspend fun activateDebitCard(@Path("cardId") cardId: String, @Body request: CardActivationRequest): RepoResult<Unit>

    @GET("cards/v1/debitcards/order/eligibility")
    suspend fun debitCardOrderEligibility(): RepoResult<DebitCardEligibilityResponse>

    /**
     * conceptName may be null, and Retrofit leaves a null query parameter out of the URL entirely.
     */
    @GET("cards/v1/debitcards/order/prices")
    suspend fun debitCardPrices(@Query("conceptName") conceptName: String?): RepoResult<ProductPricesResponse>

    @GET("cards/v1/debitcards/order/accounts")
    suspend fun debitCardAccounts(): RepoResult<DebitCardAccountsResponse>

    @POST("cards/v1/debitcards/order")
    suspend fun orderDebitCard(@Body request: DebitCardOrderRequest): RepoResult<SigningIdResponse>

    @GET("cards/v1/creditcards/application/products")
    suspend fun getAvailableProducts(): RepoResult<AvailableProductsResponse>

    /**
     * The fees answer's priceList is what toCardPricing requires; without it that conversion
     * throws.
     */
    @GET("cards/v1/creditcards/application/products/{productCode}/fees")
    suspend fun getCardFees(@Path("productCode") productCode: String): RepoResult<CreditCardFeesResponse>

    companion object {
        // A getter, not a stored value: every read calls createService again and casts its result,
        // so no instance is kept between reads.
        val service: CardActionsService
            get() = se.belleto.calritix.cards.blockandreplace.ListItemUtils
                .createService(CardActionsService::class.java, "CardActionsService") as CardActionsService
    }
}
