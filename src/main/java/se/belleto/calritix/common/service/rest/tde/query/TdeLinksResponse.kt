package se.belleto.calritix.common.service.rest.tde.query

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link

/** An answer of the TDE interface that carries links onward, and the bank's messages when it failed. */
open class TdeLinksResponse : TdeRestResponse() {

    /** The link of the step that follows (where the answer is taken on, e.g. a proposal approved). */
    val nextLink: Link? = null

    /** The bank's general error messages, joined; null when there are none. */
    val parsedGeneral: String?
        get() = errorMessages?.joinGeneralErrors()?.ifEmpty { null }
}
