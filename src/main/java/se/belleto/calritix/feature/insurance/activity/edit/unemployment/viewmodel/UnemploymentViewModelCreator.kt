package se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel

import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse

/**
 * The label of a row the pickers of the insurance screens offer (a numbered selector: 12 a kind of
 * residence, 13 an annual mileage, 14 a deductible, each an option the bank offers): the option's text.
 */
class UnemploymentViewModelCreator(@Suppress("unused") private val id: Int) : (Any?) -> String {
    override fun invoke(item: Any?): String = when (item) {
        is InsuranceVehicleProposalBaseInfoResponse.Option -> item.text.orEmpty()
        else -> item?.toString().orEmpty()
    }
}
