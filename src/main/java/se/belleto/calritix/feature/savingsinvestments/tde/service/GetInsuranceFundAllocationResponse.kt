package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.feature.savingsinvestments.tde.model.Allocation
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundDescriptor

/**
 * How an insurance's savings are spread over its funds; where it may be changed, the funds the insurance may
 * hold and the link (`save`) that sends a new allocation.
 */
@Parcelize
class GetInsuranceFundAllocationResponse(
    private val allocations: List<Allocation>? = null,
    private val funds: List<FundDescriptor>? = null,
    private val links: Links? = null,
) : TdeRestResponse(), Parcelable {
    fun getAllocations(): List<Allocation>? = allocations
    fun getFunds(): List<FundDescriptor>? = funds
    fun getLinks(): Links? = links
}
