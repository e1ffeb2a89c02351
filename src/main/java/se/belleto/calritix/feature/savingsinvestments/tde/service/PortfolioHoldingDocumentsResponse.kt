package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.savingsinvestments.tde.model.LegalDocument

/** The agreements and the terms of a holding account. */
@Parcelize
class PortfolioHoldingDocumentsResponse(
    private val agreements: List<LegalDocument>? = null,
    private val conditions: List<LegalDocument>? = null,
) : TdeRestResponse(), Parcelable {
    fun getAgreements(): List<LegalDocument>? = agreements
    fun getConditions(): List<LegalDocument>? = conditions
}

/** One document of a holding account: the link of its file. */
class PortfolioHoldingDocumentResponse(private val link: Link? = null) : TdeRestResponse() {
    fun getLink(): Link? = link
}
