package se.belleto.calritix.feature.monthlysavings.model

import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySaving
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData

/** The requests of the monthly savings flow, shared by its screens. */
class RequestCache {
    /** The customer's monthly savings. */
    val monthlySavingLiveData = AsyncRequestLiveData<MonthlySavingsResponse>()

    /** The saving last started or changed. */
    val saveRequest = AsyncRequestLiveData<MonthlySaving>()

    /** The saving last stopped. */
    val stopRequest = AsyncRequestLiveData<Unit>()

    /** The PowerPulse figures and their status (flag spi_powerpulse). */
    val powerPulseRequest = AsyncRequestLiveData<Map<String, Any>>()
    val powerPulseStatusRequest = AsyncRequestLiveData<Map<String, Any>>()

    /** The requests whose errors the screens show. */
    val requests: List<AsyncRequestLiveData<*>> = listOf(monthlySavingLiveData, saveRequest, stopRequest)
}
