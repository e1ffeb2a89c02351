package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel

/**
 * Sends a home insurance's renewal to [link] (the quote's next link): the quote, the start date and the terms'
 * approval, and what the customer says about the residence and the insurance, as the view model has them; a home
 * sign-up's approval sends its proposal's next link the same, with the payment period chosen.
 */
class InsuranceHomeSignUpRequest(link: Link, private val viewModel: InsurancesSignUpHomeViewModel) : TdeRestRequest(link) {

    override val body: Any
        get() = mapOf(
            "proposalId" to viewModel.proposalResponse.value?.proposalId,
            "startDate" to viewModel.enteredStartDate.value,
            "termsAccepted" to viewModel.termsAndConditionsChecked.value,
            "packageName" to viewModel.packageName,
            "livingSpace" to viewModel.livingSpace,
            "nonLivingSpace" to viewModel.nonLivingSpace,
            "buildingYear" to viewModel.buildingYearLiveData.value,
            "numberOfBathrooms" to viewModel.bathroomCountLiveData.value,
            "coInsuredPartner" to viewModel.coInsuredPartner,
            "isRentedOut" to viewModel.isRentedOut,
            "smallBoats" to viewModel.smallBoatsLiveData.value,
            "paymentPeriod" to viewModel.selectedPaymentOption.value?.periodicity
        )
}
