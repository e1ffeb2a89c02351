/*
 * Loads one quote's details from the repository and turns the outcome into saved UI data plus a
 * published view state. A success builds the header, sign-up info, summary, more-information and
 * documents sections, and an error builds an error model. Either way the load is marked done and
 * the result is mapped to the final view state.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.viewmodel

import java.net.HttpURLConnection
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.errorMessages
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.insurance.activity.details.extensions.buildDetailsHeader
import se.belleto.calritix.feature.insurance.activity.details.extensions.buildMoreInformationSection
import se.belleto.calritix.feature.insurance.activity.details.extensions.buildRelatedDocumentsItem
import se.belleto.calritix.feature.insurance.activity.details.extensions.buildSummarySection
import se.belleto.calritix.feature.insurance.uimodel.ActionCardSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.GeneralErrorUiData
import se.belleto.calritix.feature.insurance.util.resourceString

internal suspend fun InsuranceQuoteDetailsViewModel.loadDetailsAndPublish(detailsId: String) {
    // Drops a call made while a load is already in progress, so repeated triggers do not start
    // parallel requests.
    if (viewState.value == ManagedViewState.Loading) {
        return
    }
    viewState.value = ManagedViewState.Loading

    // Perform remote request
    val result = repository.getDetails(detailsId)

    when (result) {
        is RepoResult.Success -> {
            val hasCorpEntitlement = entitlements.hasCorporateEntitlement()
            val data = result.data

            // Sections go into savedStateHandle so they outlive process recreation; the error
            // model and the loaded flag below are stored the same way.
            savedStateHandle["savedHeaderUiData"] = buildDetailsHeader(data)

            savedStateHandle["savedSignupInfoUiData"] = ActionCardSectionUiData(
                title = resourceString(R.string.spim_insurance_quotes_details_signup_info_title),
                text = if (hasCorpEntitlement) {
                    resourceString(
                        R.string.spim_insurance_quotes_details_signup_info_text,
                        data.agreement.lastEligibleDay ?: ""
                    )
                } else {
                    resourceString(R.string.spim_insurance_details_contact_us_info_corp_no_entitlement)
                },
                background = R.color.card_surface_turquoise
            )

            savedStateHandle["savedSummaryUiData"] = buildSummarySection(data)
            savedStateHandle["savedOtherUiData"] = buildMoreInformationSection(data)
            savedStateHandle["savedDocumentsUiData"] = buildRelatedDocumentsItem(data.documentLinks)
        }

        is RepoResult.Error -> {
            val metadata = result.metadata
            val errors = result.errorMessages()
            // With no metadata the whole error model is null, so neither a status code nor a
            // message is stored.
            val errorUiData = metadata?.let {
                val code = it.statusCode

                // Example: status 500 gives the fixed cannot-reach-server text. Status 400 with a
                // general error gives that first error's text, and status 400 with none gives a
                // null message.
                val error = if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    resourceString(R.string.sni_insurance_cannot_reach_server_inca_is_probably_down)
                } else {
                    errors?.generalErrors?.firstOrNull()?.value?.toString()
                }

                GeneralErrorUiData(
                    statusCode = code,
                    message = error
                )
            }

            savedStateHandle["savedErrorUiData"] = errorUiData
            notifyStateChanged()
        }

        else -> {
            // Any other result kind clears a previously stored error.
            savedStateHandle["savedErrorUiData"] = null
            notifyStateChanged()
        }
    }

    // Set after errors too, so loaded means a request finished, not that it succeeded.
    savedStateHandle["savedIsLoaded"] = true
    isLoaded = true

    // Publish available data
    viewState.value = ResponseViewStateMapper.toViewState(result)
}
