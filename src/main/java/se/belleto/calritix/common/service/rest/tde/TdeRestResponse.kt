package se.belleto.calritix.common.service.rest.tde

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.general.model.ErrorMessages

/**
 * An answer of the TDE hypermedia interface. Concrete answers add the fields of their body.
 */
abstract class TdeRestResponse : HttpResponse() {

    /** The messages of what went wrong, when the answer carries any. */
    var errorMessages: ErrorMessages? = null
}
