package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.Amount

/**
 * The bank's further information of an investment savings account: its IBAN, its owner and the others
 * who may use it, the yearly cost and the account it is drawn from.
 */
class AdditionalInfoResponse(
    val iban: String? = null,
    val owner: Person? = null,
    val persons: List<Person>? = null,
    val cost: Cost? = null,
    val fullyFormattedNumber: String? = null,
    val statusCode: Int? = null,
) : TdeRestResponse() {

    class Person(val name: String? = null, val subtext: String? = null, val isOwner: Boolean? = null)

    class Cost(val amount: Amount? = null)
}
