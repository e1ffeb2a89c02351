package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.Allocation

/** How an insurance's savings are spread over its funds. */
@Parcelize
class GetInsuranceFundAllocationResponse(private val allocations: List<Allocation>? = null) : TdeRestResponse(), Parcelable {
    fun getAllocations(): List<Allocation>? = allocations
}
