package se.belleto.calritix.common.service.rest.tde

import se.belleto.calritix.common.service.HttpErrorResponse
import se.belleto.calritix.general.model.ErrorMessages

/**
 * The answer of a failed exchange: the server's structured error messages when its body held them,
 * else the body as plain text. A request that got no answer at all has status code 0.
 */
class TdeErrorResponse(
    val errorMessages: ErrorMessages? = null,
    val plainText: String? = null,
) : HttpErrorResponse()
