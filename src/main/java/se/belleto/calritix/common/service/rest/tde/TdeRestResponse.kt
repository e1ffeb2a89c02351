package se.belleto.calritix.common.service.rest.tde

import se.belleto.calritix.common.service.HttpResponse

/**
 * An answer of the TDE hypermedia interface. Concrete answers add the fields of their body.
 */
abstract class TdeRestResponse : HttpResponse()
