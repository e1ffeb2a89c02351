/*
 * Loads related documents for one insurance product type and passes ManagedViewState.Loading to
 * viewState.o before the request and a state mapped from the repository result after it. On
 * success, child, accident and pregnancy documents are built into a related-documents item with
 * type-specific text and passed to handle.f under a per-type key; other types pass nothing. The
 * mapped state is set whether or not the load succeeded.
 */
package se.belleto.calritix.feature.insurance.activity.overview.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.insurance.activity.details.extensions.buildRelatedDocumentsItem
import se.belleto.calritix.feature.insurance.util.resourceString
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeDocumentRelatedResponse

suspend fun AboutInsuranceDocumentsViewModel.loadInsuranceDocuments(type: InsuranceProductType) {
    viewState.o(ManagedViewState.Loading)
    val result = relatedDocumentsViewModel.loadRelatedDocuments(type)
    (result as? RepoResult.Success<InsuranceNonLifeDocumentRelatedResponse>)?.data?.let { payload ->
        when (type) {
            InsuranceProductType.CHILD -> {
                val data = payload.documents?.buildRelatedDocumentsItem(
                    text = resourceString(R.string.spim_insurance_about_child_documents_text)
                )
                handle.f(data, "savedChildDocumentsUiData")
            }

            InsuranceProductType.ACCIDENT -> {
                val data = payload.documents?.buildRelatedDocumentsItem(
                    text = resourceString(R.string.spim_insurance_about_accident_documents_text)
                )
                handle.f(data, "savedAccidentDocumentsUiData")
            }
            InsuranceProductType.PREGNANCY -> {
                val data = payload.documents?.buildRelatedDocumentsItem(
                    text = resourceString(R.string.spim_insurance_about_pregnancy_documents_text)
                )
                handle.f(data, "savedPregnancyDocumentsUiData")
            }
            else -> {}
        }
    }
    viewState.o(ResponseViewStateMapper.toViewState(result))
}
