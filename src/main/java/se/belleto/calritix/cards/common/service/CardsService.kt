package se.belleto.calritix.cards.common.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.common.model.api.CreditCardFeesResponse
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.common.model.api.TemporaryBlockStatus
import se.belleto.calritix.core.network.repository.RepoResult

/** A card number whose internet purchases the bank turned off, as the customer's reminder names it (no spaces). */
data class ECommerceReminder(val cardNumber: String)

/** The customer's cards; [eCommerceReminders] names the cards whose internet purchases the bank turned off. */
data class CardsResponse(
    val debitCards: List<DetailedDebitCard>,
    val creditCards: List<CreditCard>,
    val eCommerceReminders: List<ECommerceReminder>
)

/** One card, debit or credit. */
data class CardResponse(
    val debitCard: DetailedDebitCard?,
    val creditCard: CreditCard?
)

data class SupplementaryCardsResponse(val cards: List<CreditCard>)

data class TemporaryBlockRequest(val blocked: Boolean)

data class TemporaryBlockResponse(val status: TemporaryBlockStatus)

data class CardServiceRequest(val enabled: Boolean)

data class CardServiceResponse(val enabled: Boolean)

/** A credit card purchase, booked ([date] yyyy-MM-dd) or reserved. */
data class CreditCardTransaction(
    val id: String,
    val date: String,
    val description: String,
    val formattedAmount: String,
    val foreignAmount: String?
)

data class CreditCardTransactionsResponse(
    val transactions: List<CreditCardTransaction>,
    val reservedAmounts: List<CreditCardTransaction>,
    val hasMore: Boolean
)

/** A signing order the bank opened; signing it carries out what was asked. */
data class SigningIdResponse(val signingId: String)

/** The card's full number and expiry date (yyyy-MM), shown once the customer has signed. */
data class CardCredentialsResponse(val cardNumber: String, val expiryDate: String)

/** A digital wallet enrollment the bank has opened for a card: ready to be signed for. */
data class WalletSessionResponse(val sessionId: String, val status: String)

data class WalletEnrollmentRequest(val sessionId: String, val signingId: String)

/** The bank's card routes (see the bank server stand-in's CardsRoutes). */
interface CardsService {
    @GET("cards/v1/cards")
    suspend fun cards(): RepoResult<CardsResponse>

    @GET("cards/v1/cards/{cardId}")
    suspend fun card(@Path("cardId") cardId: String): RepoResult<CardResponse>

    @GET("cards/v1/creditcards/{cardId}/supplementary")
    suspend fun supplementaryCards(@Path("cardId") cardId: String): RepoResult<SupplementaryCardsResponse>

    @GET("cards/v1/creditcards/{cardId}/temporary-block")
    suspend fun temporaryBlock(@Path("cardId") cardId: String): RepoResult<TemporaryBlockResponse>

    @PUT("cards/v1/creditcards/{cardId}/temporary-block")
    suspend fun setCreditCardTemporaryBlock(
        @Path("cardId") cardId: String,
        @Body request: TemporaryBlockRequest
    ): RepoResult<TemporaryBlockResponse>

    @PUT("cards/v1/debitcards/{cardId}/temporary-block")
    suspend fun setDebitCardTemporaryBlock(
        @Path("cardId") cardId: String,
        @Body request: TemporaryBlockRequest
    ): RepoResult<CardResponse>

    /** [service] is "internet-purchases" or "atm-withdrawals". */
    @PUT("cards/v1/cards/{cardId}/services/{service}")
    suspend fun setService(
        @Path("cardId") cardId: String,
        @Path("service") service: String,
        @Body request: CardServiceRequest
    ): RepoResult<CardServiceResponse>

    @GET("cards/v1/creditcards/{cardId}/fees")
    suspend fun fees(@Path("cardId") cardId: String): RepoResult<CreditCardFeesResponse>

    @GET("cards/v1/creditcards/{cardId}/transactions")
    suspend fun transactions(
        @Path("cardId") cardId: String,
        @Query("page") page: Int
    ): RepoResult<CreditCardTransactionsResponse>

    @POST("cards/v1/debitcards/{cardId}/instant-issuing")
    suspend fun instantIssuing(@Path("cardId") cardId: String): RepoResult<SigningIdResponse>

    @GET("cards/v1/cards/{cardId}/wallets")
    suspend fun wallets(@Path("cardId") cardId: String): RepoResult<se.belleto.calritix.cards.digitalwallet.model.WalletEnrollmentInfoResponse>

    @POST("cards/v1/cards/{cardId}/wallets/{walletId}/sessions")
    suspend fun walletSession(
        @Path("cardId") cardId: String,
        @Path("walletId") walletId: String
    ): RepoResult<WalletSessionResponse>

    /** The order the customer signs to prove who adds a card to a wallet. */
    @POST("cards/v1/wallets/verification")
    suspend fun walletVerification(): RepoResult<SigningIdResponse>

    @POST("cards/v1/cards/{cardId}/wallets/{walletId}/enrollments")
    suspend fun enrollWallet(
        @Path("cardId") cardId: String,
        @Path("walletId") walletId: String,
        @Body request: WalletEnrollmentRequest
    ): RepoResult<se.belleto.calritix.cards.digitalwallet.model.WalletEnrollmentInfoResponse>

    @POST("cards/v1/cards/{cardId}/credentials")
    suspend fun credentialsSigning(@Path("cardId") cardId: String): RepoResult<SigningIdResponse>

    @GET("cards/v1/cards/{cardId}/credentials")
    suspend fun credentials(@Path("cardId") cardId: String): RepoResult<CardCredentialsResponse>
}
