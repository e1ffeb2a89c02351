/*
 * Asks the repository to recalculate a vehicle insurance quote and maps the response into
 * VehicleInsuranceQuoteData, or into an Error on failure. Each changed field in the response
 * becomes a ChangeData that holds the display texts plus one combined sentence for screen readers.
 */
package se.belleto.calritix.feature.insurance.viewmodel.usecase

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.domain.Either
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.insurance.activity.quotes.model.ChangeData
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.extensions.toError
import se.belleto.calritix.feature.insurance.model.Error
import se.belleto.calritix.feature.insurance.model.VehicleInsuranceQuoteData
import se.belleto.calritix.lib.insurance.nonlife.model.request.InsuranceNonLifeQuoteRequest
import se.belleto.calritix.lib.insurance.nonlife.repository.InsuranceNonLifeDetailsRepository
import se.belleto.calritix.ui.utils.OakText

class VehicleInsuranceRecalculatePriceUseCase {

    private val repository: InsuranceNonLifeDetailsRepository =
        InsuranceNonLifeDetailsRepository()

    suspend operator fun invoke(request: InsuranceNonLifeQuoteRequest): Either<Error, VehicleInsuranceQuoteData> {
        // There is one repository call per invoke, and a RepoResult.Error is turned into a Failure
        // with toError.
        return when (val result = repository.api.recalculatePrice(request)) {
            is RepoResult.Error -> {
                Either.Failure(result.toError())
            }

            is RepoResult.Success -> {
                // Inside run, proposalId, premiums, discounts and changes come from the response,
                // while insuranceLevel and packageType are taken from the request.
                result.value.run {
                    Either.Success(
                        VehicleInsuranceQuoteData(
                            proposalId = proposalId,
                            insuranceLevel = request.insuranceLevel,
                            packageType = request.packageType,
                            premiums = premiums,
                            discounts = discounts,
                            tempChanges = changes.map {
                                // combinedDescription reads as name, edited value, previously
                                // label, then current value, and each value uses its
                                // text-to-speech form before its display value. For example, a
                                // field "Mileage" with edited display "1 500" and current speech
                                // "one thousand" gives "Mileage. 1 500. <label> one thousand." The
                                // label is resolved here through ApplicationContext.context, and
                                // the !! throws if that context is null.
                                ChangeData(
                                    fieldDisplayName = OakText(it.fieldDisplayName),
                                    previouslyLabel = OakText(R.string.spim_insurance_edit_previously),
                                    edited = OakText(it.edited.displayValue),
                                    current = OakText(it.current.displayValue),
                                    combinedDescription = OakText(
                                        "${it.fieldDisplayName}. ${it.edited.textToSpeech
                                            ?: it.edited.displayValue}. " +
                                                "${ApplicationContext.context!!.getString(
                                                    R.string.spim_insurance_edit_previously
                                                )} ${it.current.textToSpeech ?: it.current.displayValue}."
                                    )
                                )
                            }
                        )
                    )
                }
            }
        }
    }
}
