/*
 * Fetches and orders the customer's extra securities services over REST. The repository forwards
 * each call unchanged to a Retrofit interface. Both calls answer with the full service list
 * wrapped in a RepoResult, so the reply to an order has the same shape as a fetch.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.repository

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.ServiceOrder
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.Service

/** The customer's extra securities services, those active and those the bank offers. */
data class ExtraServicesResponse(val services: List<Service>?)

interface ExtraServicesService {
    @GET("securities/services")
    suspend fun getServices(): RepoResult<ExtraServicesResponse>

    @POST("securities/services/orders")
    suspend fun activateService(@Body order: ServiceOrder): RepoResult<ExtraServicesResponse>
}

/**
 * The service defaults to one built by createService but can be passed in through the constructor
 * instead.
 */
class ExtraServicesRepository(private val service: ExtraServicesService = createService(ExtraServicesService::class.java)) {

    suspend fun getServices(): RepoResult<ExtraServicesResponse> = service.getServices()

    suspend fun activateService(order: ServiceOrder): RepoResult<ExtraServicesResponse> = service.activateService(order)
}
