/*
 * Retrofit calls of the IPO flow, mapped into sealed results that a caller matches on. Each
 * repository builds its service lazily on first use, and InvestmentAccountsRepository builds its
 * own instance of the same interface for the accounts call. An order is made in steps: an
 * estimation, then a validation. Create and update take the returned
 * InitialPublicOfferingValidation, so a validation must come first. The offering and order lookups
 * and the accounts call turn every error into Failed. The estimation, validation and order changes
 * keep the bank's messages as Invalid.
 */
package se.belleto.calritix.savingsinvestments.repository

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.InitialPublicOfferingId
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.GetInvestmentAccountsResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingEstimation
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingValidation
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.Offering

/** The body of a validation, a new order or a changed order. */
data class IpoOrderRequest(
    val offeringId: String?,
    val investmentAccountId: String?,
    val accountCurrencyCode: String?,
    val quantity: Long?,
)

/**
 * The answer of getOrder: the order paired with the offering it belongs to.
 */
data class IpoOrderResponse(val order: InitialPublicOfferingOrder, val offering: Offering)

/** The bank's IPO service. */
interface InitialPublicOfferingService {
    @GET("ipo/v1/offerings/current")
    suspend fun getCurrentOffering(): RepoResult<Offering>

    @GET("ipo/v1/offerings/{id}")
    suspend fun getOffering(@Path("id") id: String): RepoResult<Offering>

    @GET("ipo/v1/orders/{id}")
    suspend fun getOrder(@Path("id") id: String): RepoResult<IpoOrderResponse>

    /**
     * Retrofit leaves out a null query parameter, so the request carries only the id that the
     * caller gives.
     */
    @GET("ipo/v1/estimation")
    suspend fun getEstimation(@Query("offeringId") offeringId: String?, @Query("orderId") orderId: String?): RepoResult<InitialPublicOfferingEstimation>

    @POST("ipo/v1/orders/validation")
    suspend fun validate(@Body body: IpoOrderRequest): RepoResult<InitialPublicOfferingValidation>

    @POST("ipo/v1/orders")
    suspend fun createOrder(@Body body: IpoOrderRequest): RepoResult<InitialPublicOfferingOrder>

    @PUT("ipo/v1/orders/{id}")
    suspend fun updateOrder(@Path("id") id: String, @Body body: IpoOrderRequest): RepoResult<InitialPublicOfferingOrder>

    /**
     * The answer carries nothing but success or error (Unit).
     */
    @DELETE("ipo/v1/orders/{id}")
    suspend fun cancelOrder(@Path("id") id: String): RepoResult<Unit>

    /**
     * The accounts endpoint sits in this interface under a different path prefix than the IPO
     * calls.
     */
    @GET("investment/v1/accounts")
    suspend fun getInvestmentAccounts(): RepoResult<GetInvestmentAccountsResponse>
}

/**
 * Results of the two lookups; errors carry no detail here.
 */
sealed class GetInitialPublicOfferingResult {
    data class OfferingFound(val offering: Offering) : GetInitialPublicOfferingResult()
    data class OrderFound(val order: InitialPublicOfferingOrder, val offering: Offering) : GetInitialPublicOfferingResult()
    object Failed : GetInitialPublicOfferingResult()
}

/**
 * Results of the estimation, validation and order calls.
 */
sealed class InitialPublicOfferingResult {
    data class EstimationFound(val estimation: InitialPublicOfferingEstimation) : InitialPublicOfferingResult()
    data class ValidationFound(val validation: InitialPublicOfferingValidation) : InitialPublicOfferingResult()
    data class OrderFound(val order: InitialPublicOfferingOrder) : InitialPublicOfferingResult()
    object CancellationSuccess : InitialPublicOfferingResult()

    /** The bank refused the order; its field and general errors. */
    data class Invalid(val error: ManagedViewState.Error) : InitialPublicOfferingResult()
    object Failed : InitialPublicOfferingResult()
}

/** The IPO calls of the flow, each answered as one of the results above. */
class InitialPublicOfferingRepository {

    private val service by lazy { createService(InitialPublicOfferingService::class.java) }

    /**
     * A null id asks for the current offering; otherwise the offering with that id is fetched.
     */
    suspend fun getIpoOffering(id: String?): GetInitialPublicOfferingResult =
        when (val result = if (id == null) service.getCurrentOffering() else service.getOffering(id)) {
            is RepoResult.Success -> GetInitialPublicOfferingResult.OfferingFound(result.data)
            is RepoResult.Error -> GetInitialPublicOfferingResult.Failed
        }

    /**
     * Both halves of the order answer go into OrderFound, so the caller gets the offering without
     * a second call.
     */
    suspend fun getIpoOrder(id: String): GetInitialPublicOfferingResult =
        when (val result = service.getOrder(id)) {
            is RepoResult.Success -> GetInitialPublicOfferingResult.OrderFound(result.data.order, result.data.offering)
            is RepoResult.Error -> GetInitialPublicOfferingResult.Failed
        }

    /**
     * Exactly one of the two query values is non-null: an OfferingId gives offeringId, an OrderId
     * gives orderId, and the other cast yields null.
     */
    suspend fun getInitialPublicOfferingEstimation(id: InitialPublicOfferingId): InitialPublicOfferingResult =
        service.getEstimation((id as? InitialPublicOfferingId.OfferingId)?.id, (id as? InitialPublicOfferingId.OrderId)?.id)
            .toResult { InitialPublicOfferingResult.EstimationFound(it) }

    suspend fun validateInitialPublicOffering(
        id: InitialPublicOfferingId,
        accountId: String?,
        accountCurrencyCode: String?,
        quantity: Long?,
    ): InitialPublicOfferingResult {
        // When an existing order is validated, no offering id is sent; the account, currency and
        // quantity are sent either way.
        val offeringId = when (id) {
            is InitialPublicOfferingId.OfferingId -> id.id
            is InitialPublicOfferingId.OrderId -> null
        }
        return service.validate(IpoOrderRequest(offeringId, accountId, accountCurrencyCode, quantity))
            .toResult { InitialPublicOfferingResult.ValidationFound(it) }
    }

    /**
     * The order is built from the validation, not from the user's input, so it carries the
     * offering id, account id, currency and quantity the bank checked.
     */
    suspend fun createInitialPublicOfferingOrder(validation: InitialPublicOfferingValidation): InitialPublicOfferingResult =
        service.createOrder(validation.toRequest()).toResult { InitialPublicOfferingResult.OrderFound(it) }

    suspend fun updateInitialPublicOfferingOrder(orderId: String, validation: InitialPublicOfferingValidation): InitialPublicOfferingResult =
        service.updateOrder(orderId, validation.toRequest()).toResult { InitialPublicOfferingResult.OrderFound(it) }

    /**
     * The Unit answer is dropped; success becomes CancellationSuccess.
     */
    suspend fun cancelInitialPublicOffering(orderId: String): InitialPublicOfferingResult =
        service.cancelOrder(orderId).toResult { InitialPublicOfferingResult.CancellationSuccess }

    /**
     * For example, a validation of offering A on account B with quantity 100 gives
     * IpoOrderRequest(A, B, its currency code, 100).
     */
    private fun InitialPublicOfferingValidation.toRequest() =
        IpoOrderRequest(offering.id, account.id, accountCurrencyCode, order.quantity)

    /** A refusal with the bank's errors is Invalid; no answer at all is Failed. */
    private fun <T> RepoResult<T>.toResult(found: (T) -> InitialPublicOfferingResult): InitialPublicOfferingResult =
        when (this) {
            is RepoResult.Success -> found(data)
            is RepoResult.Error -> (errorMessages as? RemoteErrorMessages)?.let {
                // Null general or field error lists become empty lists, so an Invalid always holds
                // two lists.
                InitialPublicOfferingResult.Invalid(
                    ManagedViewState.Error(errors = it.generalErrors.orEmpty(), fieldErrors = it.fieldErrors.orEmpty())
                )
            } ?: InitialPublicOfferingResult.Failed
        }
}

/**
 * Results of the accounts lookup; any error becomes Failed.
 */
sealed class GetInvestmentAccountsResult {
    data class AccountsFound(val response: GetInvestmentAccountsResponse) : GetInvestmentAccountsResult()
    object Failed : GetInvestmentAccountsResult()
}

/** The customer's investment accounts. */
class InvestmentAccountsRepository {

    /**
     * A separate lazy instance of the IPO service, used only for its accounts call.
     */
    private val service by lazy { createService(InitialPublicOfferingService::class.java) }

    suspend fun getInvestmentAccounts(): GetInvestmentAccountsResult =
        when (val result = service.getInvestmentAccounts()) {
            is RepoResult.Success -> GetInvestmentAccountsResult.AccountsFound(result.data)
            is RepoResult.Error -> GetInvestmentAccountsResult.Failed
        }
}
