package se.belleto.calritix.paymenttransfer.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link

/** A transfer the bank has made, or the link to sign it where it must be signed first. */
class SimpleTransferResponse(private val signLink: Link? = null, val message: String? = null) : TdeRestResponse() {
    fun getSignLink(): Link? = signLink
}
